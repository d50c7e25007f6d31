/*
 * Base for cell descriptions: it stores a country code, ignores null, and requires each subclass
 * to produce its own string form.
 */
package com.zaltavia.statistics.cellinfo;

public abstract class CellInfo {
    private String mcc = "";

    public String getMcc() {
        return this.mcc;
    }

    public void setMcc(String mcc2) {
        if (mcc2 != null) {
            this.mcc = mcc2;
        }

    }

    @Override
    public abstract String toString();
}
