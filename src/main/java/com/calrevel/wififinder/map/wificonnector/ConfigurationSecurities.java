package com.calrevel.wififinder.map.wificonnector;

import android.net.wifi.ScanResult;

/**
 * Names the security of a scanned network from its capabilities.
 */
public class ConfigurationSecurities {

    public static final String OPEN = "OPEN";
    public static final String WEP = "WEP";
    private static final String[] SECURITIES = {WEP, "PSK", "EAP"};

    /**
     * "WEP", "PSK" or "EAP", the first that the capabilities name, or "OPEN" for none of them.
     */
    public String getDisplaySecurityString(ScanResult scanResult) {
        for (String security : SECURITIES) {
            if (scanResult.capabilities.contains(security)) {
                return security;
            }
        }
        return OPEN;
    }
}
