/*
 * Plain holder with setters for name, BSSID, capabilities, state and level. Only name, BSSID and
 * capabilities have getters, and ConnectWifiUtils reads them.
 */
package com.rennedor.config;

/**
 * A Wi-Fi network to join, as HomePagerActivity builds it from a BLE advertisement.
 */
public class WifiBean {
    private String wifiName;
    private String bsssiD;
    /**
     * Searched for "WPA" or "WEP" to decide whether the password is used; null counts as open.
     */
    private String capabilities;
    private String state;
    private int level;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getBsssiD() {
        return bsssiD;
    }

    public void setBsssiD(String bsssiD) {
        this.bsssiD = bsssiD;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
