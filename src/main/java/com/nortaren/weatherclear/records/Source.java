/*
 * Generic interface giving an int type and a value of T.
 */
package com.nortaren.weatherclear.records;

public interface Source<T> {
    int getType();

    T get();
}
