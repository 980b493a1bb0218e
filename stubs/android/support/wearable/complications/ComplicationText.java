/** Stand-in for a complication's text (see ComplicationData): plain text at any time. */
package android.support.wearable.complications;

import android.content.Context;

public class ComplicationText {
    private final CharSequence text;

    private ComplicationText(CharSequence text) {
        this.text = text;
    }

    public static ComplicationText plainText(CharSequence text) {
        return new ComplicationText(text);
    }

    public CharSequence getText(Context context, long dateTimeMillis) {
        return text;
    }

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}
