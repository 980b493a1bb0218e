/*
 * Base for presenters that keep their view through a weak reference, which is set by attach and
 * dropped by detach.
 */
package com.nortaren.weatherclear;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {
    protected WeakReference<T> viewRef;

    public void attach(T view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
