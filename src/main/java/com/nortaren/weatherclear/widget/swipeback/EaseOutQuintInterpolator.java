/*
 * Quintic ease-out curve computed as 1 + (t − 1)^5, fast at first and slowing near the end; for
 * example, 0 maps to 0, 0.5 to 0.96875 and 1 to 1.
 */
package com.nortaren.weatherclear.widget.swipeback;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {

    EaseOutQuintInterpolator() {
    }

    @Override
    public float getInterpolation(float percent) {
        float tmp = percent - 1f;
        return 1f + tmp * tmp * tmp * tmp * tmp;
    }
}
