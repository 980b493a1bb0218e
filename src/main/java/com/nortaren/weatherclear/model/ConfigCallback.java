package com.nortaren.weatherclear.model;

/**
 * Model side of the presenters: takes a handler for city change codes and can be stopped.
 */
public interface ConfigCallback {

    void setListener(IntValueHandler listener);

    void stop();

    /**
     * This is an abstract class, so a handler must extend it rather than implement it.
     */
    abstract class IntValueHandler {
        public abstract void apply(String text, int action);
    }
}
