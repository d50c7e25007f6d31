/*
 * Reads the serving cell and a Wi-Fi access-point address from Android system services and turns
 * each into a string. getCellInfoString first checks the coarse-location permission, then picks
 * the GSM or CDMA reader by phone type. It returns an empty string whenever any step yields null.
 * getWifiInfo returns empty when Wi-Fi is off; otherwise it uses the connected BSSID or, if not
 * connected, the first scan result's. The operator string is split by position: its first three
 * characters are the country code and the rest is the network code.
 */
package com.zaltavia.statistics.cellinfo;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.DeviceIdentity;

import java.util.List;

public class CellInfoHelper {


    private static GsmCellInfo getGsmCellInfo(TelephonyManager telephonyManager) {
        GsmCellInfo gsmCell = new GsmCellInfo();
        // Any failure yields null rather than a partial record. This includes a cast failure when
        // the location is not a GSM one, and a null location once the operator is known.
        try {
            GsmCellLocation gsl = (GsmCellLocation) telephonyManager.getCellLocation();
            String operator = telephonyManager.getNetworkOperator();
            // An empty operator string means there is nothing to split, so no record is built.
            if(!CommonUtils.isEmpty(operator)) {
                String mcc = CellInfoHelper.getMcc(operator);
                String mnc = CellInfoHelper.getMnc(operator);
                int lac = gsl.getLac();
                int cid = gsl.getCid();
                gsmCell.setMcc(mcc);
                gsmCell.setMnc(mnc);
                gsmCell.setLac(String.valueOf(lac));
                gsmCell.setCid(String.valueOf(cid));
                return gsmCell;
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static CdmaCellInfo getCdmaCellInfo(TelephonyManager telephonyManager) {
        CdmaCellInfo ret = new CdmaCellInfo();

        // As in the GSM reader, a non-CDMA or null location throws inside this block and becomes
        // null.
        try {
            CdmaCellLocation cellLocation = (CdmaCellLocation)telephonyManager.getCellLocation();
            String operator = telephonyManager.getNetworkOperator();
            if (!CommonUtils.isEmpty(operator)) {
                String mcc = getMcc(operator);
                int nid = cellLocation.getNetworkId();
                int bid = cellLocation.getBaseStationId();
                int sid = cellLocation.getSystemId();
                ret.setMcc(mcc);
                ret.setSystemId(String.valueOf(sid));
                ret.setNetworkId(String.valueOf(nid));
                ret.setBaseStationId(String.valueOf(bid));
                return ret;
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static CellInfo getCellInfo(Context context) {
        if (CommonUtils.hasPermission(context,  "android.permission.ACCESS_COARSE_LOCATION")) {
            TelephonyManager telephonyManager = CommonUtils.getTelephonyManager(context);
            CellInfo cell = null;
            // Phone types other than GSM and CDMA leave the result null.
            switch(telephonyManager.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    cell = getGsmCellInfo(telephonyManager);
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    cell = getCdmaCellInfo(telephonyManager);
                    break;
                default:
                    break;
            }
            return cell;
        } else {
            return null;
        }
    }

    public static String getCellInfoString(Context context) {
        CellInfo cell = getCellInfo(context);
        // Null from any path becomes an empty string, so callers never receive null.
        return cell == null?"":cell.toString();
    }

    public static String getMnc(String operator) {
        // Takes everything after the first three characters, e.g. "46001" gives "01". The operator
        // string must have at least three characters.
        return operator.substring(3);
    }

    public static String getMcc(String operator) {
        // First three characters, e.g. "46001" gives "460".
        return operator.substring(0, 3);
    }

    private static String getConnectionBssid(WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null?"":(CommonUtils.isEmpty(info.getBSSID())?"":info.getBSSID());
    }

    private static String getScanResultBssid(WifiManager wifiManager) {
        // Only the first entry of the scan list is used; an empty list gives an empty string.
        List scanResults = wifiManager.getScanResults();
        if(scanResults.size() == 0) {
            return "";
        } else {
            String bssid = ((ScanResult)scanResults.get(0)).BSSID;
            return CommonUtils.isEmpty(bssid)?"":bssid;
        }
    }

    public static String getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()) {
            return "";
        } else {
            // When connected, the joined access point is used. Otherwise the first scanned one is
            // used, which need not be a network the device has joined.
            String bssid = DeviceIdentity.isWifiConnected(context)?getConnectionBssid(wifiManager):getScanResultBssid(wifiManager);
            return DeviceIdentity.formatMac(bssid);
        }
    }
}
