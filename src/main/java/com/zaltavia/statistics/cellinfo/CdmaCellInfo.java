/*
 * Holds a CDMA cell's system, network and base-station ids along with the inherited country code.
 * Each setter ignores null and keeps the prior value, so an unset part stays empty.
 */
package com.zaltavia.statistics.cellinfo;

public class CdmaCellInfo extends CellInfo {
    private String networkId = "";
    private String baseStationId = "";
    private String systemId = "";

    public void setSystemId(String systemId2) {
        if (systemId2 != null) {
            this.systemId = systemId2;
        }

    }

    public void setNetworkId(String networkId2) {
        if (networkId2 != null) {
            this.networkId = networkId2;
        }

    }

    public void setBaseStationId(String baseStationId2) {
        if (baseStationId2 != null) {
            this.baseStationId = baseStationId2;
        }

    }

    @Override
    public String toString() {
        // Parts are joined in the order mcc, system id, network id, base station. An unset part
        // leaves an empty field between underscores, e.g. "_13824_3_4011" when no country code was
        // set.
        return this.getMcc() + "_" + this.systemId + "_" + this.networkId + "_" + this.baseStationId;
    }
}
