package com.zaltavia.statistics.manager.record;

/**
 * What the records of one sub package share, so that each record need not carry it: the network
 * type (two characters), the app version, the Wi-Fi hot spot's MAC (twelve characters at most)
 * and the base station.
 */
public class SubPackageKey {
    /**
     * The parts are in the order of the class comment: network type, app version, hot spot MAC,
     * base station.
     */
    private final String firstPart;
    private final String secondPart;
    private final String thirdPart;
    private final String fourthPart;

    private SubPackageKey(String first, String second, String third, String fourth) {
        firstPart = first;
        secondPart = second;
        thirdPart = third;
        fourthPart = fourth;
    }

    public static SubPackageKey fromRecord(Record record) {
        // All four values are taken from the record as they are, with no checks.
        return new SubPackageKey(record.getNetworkType(), record.getAppVersion(),
                record.getWifiHotSpotMac(), record.getBaseStationInfo());
    }

    public String getFirstPart() {
        return firstPart;
    }

    public String getSecondPart() {
        return secondPart;
    }

    public String getThirdPart() {
        return thirdPart;
    }

    public String getFourthPart() {
        return fourthPart;
    }
}
