/*
 * Connects to one scanned network and has no layout of its own. onCreate picks one of three paths,
 * and the activity finishes at the end of each. The security string from ConfigurationSecurities
 * decides both whether a password is asked for and how addNetwork fills in the configuration.
 * Every SSID goes through quoted, so findConfigured can match networks that addNetwork saved
 * earlier.
 */
package com.calrevel.wififinder.map.wificonnector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calrevel.wififinder.map.R;

/**
 * Handles com.calrevel.wififinder.map.action.CONNECT_OR_EDIT for the network in the HOTSPOT extra.
 * A configured network is connected to at once, and so is an open one; a secured one first asks
 * for its password. The system reports the connection through its network-state broadcast.
 */
public class WifiConnecterActivity extends Activity {

    public static final String EXTRA_HOTSPOT = "com.calrevel.wififinder.map.extra.HOTSPOT";

    private WifiManager wifiManager;
    private ScanResult hotspot;
    private String security;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Wi-Fi service is taken from the application context, so the manager is not tied to
        // this activity's context.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        hotspot = getIntent().getParcelableExtra(EXTRA_HOTSPOT);
        // The extra must hold a ScanResult, because its capabilities settle the security before
        // any path is chosen.
        security = new ConfigurationSecurities().getDisplaySecurityString(hotspot);

        // A network already saved on the device takes priority whatever its security, and no
        // password is asked for again.
        WifiConfiguration configured = findConfigured();
        if (configured != null) {
            connect(configured.networkId);
        } else if (ConfigurationSecurities.OPEN.equals(security)) {
            connect(addNetwork(null));
        } else {
            askPassword();
        }
    }

    private WifiConfiguration findConfigured() {
        // Saved networks keep their SSID wrapped in double quotes, so the scanned name is quoted
        // before comparing. The first match wins.
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (quoted(hotspot.SSID).equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    private void askPassword() {
        final EditText password = new EditText(this);
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(hotspot.SSID)
                .setMessage(security)
                .setView(password)
                .setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        connect(addNetwork(password.getText().toString()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The dialog is dismissed after either button as well as on back, so every
                        // way out of it finishes the activity; after Connect, connect has already
                        // called finish.
                        finish();
                    }
                })
                .show();
        // Connect stays disabled until the field has text. The button only exists once show has
        // run, which is why this line comes after it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.length() > 0);
            }
        });
    }

    /**
     * Adds the network with the password as its security needs; an open network takes none.
     */
    private int addNetwork(String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(hotspot.SSID);
        // Open and WEP networks both use key management NONE. WEP differs by putting the quoted
        // password in key slot 0, which is also set as the transmit key.
        if (ConfigurationSecurities.OPEN.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (ConfigurationSecurities.WEP.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = quoted(password);
            config.wepTxKeyIndex = 0;
        } else {
            // Any other security takes the password, quoted, as the pre-shared key.
            config.preSharedKey = quoted(password);
        }
        // This returns the id the system assigns to the new network, which connect then enables.
        return wifiManager.addNetwork(config);
    }

    private void connect(int networkId) {
        // Passing true disables the other saved networks so the device tries this one.
        wifiManager.enableNetwork(networkId, true);
        finish();
    }

    private static String quoted(String text) {
        // For example, MyNet becomes "MyNet", with the quotes as part of the string.
        return "\"" + text + "\"";
    }
}
