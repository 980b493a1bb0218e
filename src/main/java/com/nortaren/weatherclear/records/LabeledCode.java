/*
 * Immutable pairing of an integer code with a text label; the code field is also public.
 */
package com.nortaren.weatherclear.records;

public class LabeledCode {
    public int code;
    private String label;


    public LabeledCode(int code, String label) {
        this.code = code;
        this.label = label;
    }


    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
