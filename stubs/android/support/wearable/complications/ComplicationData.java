/**
 * Stand-in for Wear OS complication data (see watchface.WatchFaceService): a type with an optional
 * short text and icon, as a complication provider sends them.
 */
package android.support.wearable.complications;

import android.graphics.drawable.Icon;

public class ComplicationData {
    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_SHORT_TEXT = 3;

    private final int type;
    private final ComplicationText shortText;
    private final Icon icon;

    public ComplicationData(int type, ComplicationText shortText, Icon icon) {
        this.type = type;
        this.shortText = shortText;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public ComplicationText getShortText() {
        return shortText;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "ComplicationData{type=" + type + ", text=" + shortText + "}";
    }
}
