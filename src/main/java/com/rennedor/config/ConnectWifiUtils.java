/*
 * A caller creates an instance with initialize, sets the callback for the path its API level uses,
 * then calls connectWifi with a WifiBean and a password. Both paths decide between open and
 * secured through isOpen. The specifier path keeps one NetworkCallback per instance, releasing the
 * previous request before filing a new one. The legacy path registers a fresh receiver on every
 * call, which removes itself on success or failure. Every callback is null-checked, so an unset
 * one is skipped.
 */
package com.rennedor.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

/**
 * Joins the camera's Wi-Fi. From API 29 a WifiNetworkSpecifier request is filed and the process is
 * bound to the network it gives (WifiConnectCallback); below 29 the network is added to
 * WifiManager and the network-state broadcast tells the result (WifiConnectStateCallBack).
 */
public class ConnectWifiUtils {

    /**
     * Used only from API 29: onSuccess runs after the process is bound to the network, and
     * onFailure runs when the system reports it unavailable. This class never calls
     * onBroadCastSuccess.
     */
    public interface WifiConnectCallback {
        void onSuccess(Network network);

        void onFailure();

        void onBroadCastSuccess();
    }

    /**
     * Used only below API 29. failCallBack also fires at once when the network cannot be added or
     * enabled.
     */
    public interface WifiConnectStateCallBack {
        void successCallBack();

        void failCallBack();
    }

    private final Context mContext;
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;
    private WifiConnectCallback mWifiConnectCallback;
    private WifiConnectStateCallBack mWifiConnectStateCallBack;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    private ConnectWifiUtils(Context context) {
        // The receiver and the network callback are registered through the application context, so
        // they do not hold the calling screen.
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Each call builds a new instance with no callbacks set. Instances share no state, so a
     * request or receiver left by one is not cancelled by another.
     */
    public static ConnectWifiUtils initialize(Context context) {
        return new ConnectWifiUtils(context);
    }

    public void setWifiConnectCallback(WifiConnectCallback callback) {
        mWifiConnectCallback = callback;
    }

    public void setWifiStateCallbackListener(WifiConnectStateCallBack callback) {
        mWifiConnectStateCallBack = callback;
    }

    /**
     * A network counts as open when no password is given, when capabilities is null, or when it
     * names neither WPA nor WEP. For example, "[WPA2-PSK-CCMP][ESS]" with "secret" is secured, but
     * the same string with "" is open.
     */
    private static boolean isOpen(WifiBean wifiBean, String password) {
        String capabilities = wifiBean.getCapabilities();
        return TextUtils.isEmpty(password) || capabilities == null || !(capabilities.contains("WPA") || capabilities.contains("WEP"));
    }

    public void connectWifi(WifiBean wifiBean, String password) {
        Log.e(AlbumNotifyHelper.TAG, "connectWifi " + wifiBean.getWifiName() + " " + wifiBean.getBsssiD());
        // WifiNetworkSpecifier exists only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectBySpecifier(wifiBean, password);
        } else {
            connectByWifiManager(wifiBean, password);
        }
    }

    private void connectBySpecifier(WifiBean wifiBean, String password) {
        // The SSID goes in unquoted here, unlike the quoted SSID in the WifiConfiguration path.
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(wifiBean.getWifiName());
        try {
            // MacAddress.fromString throws IllegalArgumentException for a malformed address. The
            // catch lets the request go on, matched by SSID alone.
            specifier.setBssid(MacAddress.fromString(wifiBean.getBsssiD()));
        } catch (IllegalArgumentException e) {
            Log.e(AlbumNotifyHelper.TAG, "bad BSSID " + wifiBean.getBsssiD());
        }
        if (!isOpen(wifiBean, password)) {
            // Any network that isOpen counts as secured is given the password as a WPA2
            // passphrase.
            specifier.setWpa2Passphrase(password);
        }
        // Removing NET_CAPABILITY_INTERNET lets the request be met by a network without internet
        // access, which a default Wi-Fi request would not accept.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();
        // Only one request is kept per instance, so the previous one is released first.
        // unregisterNetworkCallback throws IllegalArgumentException for a callback that is not
        // registered, and that is ignored.
        if (mNetworkCallback != null) {
            try {
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            } catch (IllegalArgumentException ignored) {
            }
        }
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Binding sends the process's new sockets over this network instead of the default
                // one, so traffic to the camera uses its Wi-Fi even though it has no internet. The
                // binding stays until it is changed.
                mConnectivityManager.bindProcessToNetwork(network);
                if (mWifiConnectCallback != null) {
                    mWifiConnectCallback.onSuccess(network);
                }
            }

            @Override
            public void onUnavailable() {
                if (mWifiConnectCallback != null) {
                    mWifiConnectCallback.onFailure();
                }
            }
        };
        // The request stays filed until its callback is unregistered; with a specifier, the system
        // asks the user to approve the network.
        mConnectivityManager.requestNetwork(request, mNetworkCallback);
    }

    @SuppressWarnings("deprecation")
    private void connectByWifiManager(WifiBean wifiBean, String password) {
        // WifiConfiguration expects the SSID in double quotes, and WifiInfo.getSSID returns it
        // quoted. The quoted form is kept for the comparison in the receiver: a name CAM becomes
        // "CAM" with the quotes.
        final String ssid = "\"" + wifiBean.getWifiName() + "\"";
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.BSSID = wifiBean.getBsssiD();
        if (isOpen(wifiBean, password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // A preSharedKey wrapped in quotes is read as an ASCII passphrase.
            config.preSharedKey = "\"" + password + "\"";
        }
        // addNetwork returns -1 on failure. enableNetwork with true also disables the other
        // configured networks, so the device tries this one.
        int networkId = mWifiManager.addNetwork(config);
        if (networkId == -1 || !mWifiManager.enableNetwork(networkId, true)) {
            if (mWifiConnectStateCallBack != null) {
                mWifiConnectStateCallBack.failCallBack();
            }
            return;
        }
        // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so the current state is delivered as
        // soon as the receiver is registered. If the device is already on this SSID, success fires
        // at once.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                // Success needs CONNECTED and a current SSID equal to the quoted name. A CONNECTED
                // broadcast for another network is ignored, and the receiver stays registered for
                // the next broadcast.
                if (info.getState() == NetworkInfo.State.CONNECTED && wifiInfo != null && ssid.equals(wifiInfo.getSSID())) {
                    // Unregistering with this removes exactly this receiver, so one left by a
                    // later connectWifi call is unaffected.
                    context.unregisterReceiver(this);
                    if (mWifiConnectStateCallBack != null) {
                        mWifiConnectStateCallBack.successCallBack();
                    }
                } else if (info.getDetailedState() == NetworkInfo.DetailedState.FAILED) {
                    context.unregisterReceiver(this);
                    if (mWifiConnectStateCallBack != null) {
                        mWifiConnectStateCallBack.failCallBack();
                    }
                }
            }
        }, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }
}
