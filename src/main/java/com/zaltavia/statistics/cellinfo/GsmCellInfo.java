/*
 * Holds a GSM cell's network code, location area code and cell id with the inherited country code.
 * toString joins them as mcc_mnc_lac_cid, e.g. "460_01_4321_12345"; unset parts stay empty.
 */
package com.zaltavia.statistics.cellinfo;

public class GsmCellInfo extends CellInfo {
    private String cid = "";
    private String lac = "";
    private String mnc = "";

    public void setMnc(String mnc2) {
        if (mnc2 != null) {
            this.mnc = mnc2;
        }

    }

    public void setLac(String lac2) {
        if (lac2 != null) {
            this.lac = lac2;
        }

    }

    public void setCid(String cid2) {
        if (cid2 != null) {
            this.cid = cid2;
        }

    }

    @Override
    public String toString() {
        return this.getMcc() + "_" + this.mnc + "_" + this.lac + "_" + this.cid;
    }
}
