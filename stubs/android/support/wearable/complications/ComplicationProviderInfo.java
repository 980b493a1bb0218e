/** Stand-in for the description of a complication provider (see ProviderInfoRetriever). */
package android.support.wearable.complications;

import android.graphics.drawable.Icon;

public class ComplicationProviderInfo {
    public Icon providerIcon;
}
