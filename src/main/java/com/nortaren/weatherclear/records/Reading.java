/*
 * Holds an integer value and a public label that the constructor leaves null.
 */
package com.nortaren.weatherclear.records;

public class Reading {

    public String label;
    public int value;
    public Reading(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
