/*
 * Settings screen holding a resolution spinner that starts at the stored choice. Each real change
 * is saved, sent to the camera over the shared command socket, and flagged in the static
 * hasSetResolution. Back opens the live view.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.rennedor.config.Apps;
import com.rennedor.config.SwitchConfig;
import com.rennedor.john.hdwifi.R;
import com.rennedor.nativelibs.CmdSocket;

/**
 * Device settings: the camera's resolution from R.array.spin_resolution. A new choice is stored,
 * sent to the camera, and hasSetResolution tells the live view. Back goes to the live view.
 */
public class SetActivity extends Activity {
    /**
     * Only ever set to true in this class; nothing here clears it, and as a static it lasts for
     * the process.
     */
    public static boolean hasSetResolution = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        Spinner spinner = (Spinner) findViewById(R.id.spin_resolution);
        // Passing false skips the selection animation. readResolution gives 0 when the stored
        // string is not in the array.
        spinner.setSelection(SwitchConfig.readResolution(this), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String resolution = (String) parent.getItemAtPosition(position);
                // A Spinner reports its initial selection once laid out; comparing with the stored
                // string turns that call, and any re-pick of the same item, into a no-op. If the
                // stored value is not listed, position 0 differs from it, so the first item is
                // written and sent.
                if (resolution.equals(SwitchConfig.readResolutionStr(SetActivity.this))) {
                    return;
                }
                // Storing first means a later onItemSelected for the same item is filtered by the
                // check above.
                SwitchConfig.writeResolution(SetActivity.this, resolution);
                // CmdParams is an inner class of CmdSocket, so an instance is created through the
                // shared socket object.
                CmdSocket.CmdParams params = Apps.cmdSocket.new CmdParams();
                params.cmdType = CmdSocket.CMD_SET_RESOLUTION;
                params.resolution = resolution;
                Apps.cmdSocket.sendCommand(params);
                hasSetResolution = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ScreenUtils.backOnClick(this, R.id.iv_return);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ScreenUtils.goTo(this, MainActivity.class);
    }
}
