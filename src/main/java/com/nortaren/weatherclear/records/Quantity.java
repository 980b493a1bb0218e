/*
 * Holds one integer amount with a getter.
 */
package com.nortaren.weatherclear.records;

public class Quantity {

    private int amount;

    public Quantity(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
