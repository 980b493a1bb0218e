package android.support.wearable.complications;

import android.graphics.drawable.Icon;

/** Stand-in for the description of a complication provider (see ProviderInfoRetriever). */
public class ComplicationProviderInfo {
    public Icon providerIcon;
}
