// Stand-in for the old support library's android.support.v4.view.ViewCompat (support-v4), which
// hellocharts-library 1.5.8 calls; the app uses androidx, so only the called member is here and it
// hands over to androidx.core.view.ViewCompat.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }
}
