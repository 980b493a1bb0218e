/*
 * Holds a name that nothing in this class exposes.
 */
package com.nortaren.weatherclear.records;

public class Named {

    private String name;

    public Named(String name) {
        this.name = name;
    }

}
