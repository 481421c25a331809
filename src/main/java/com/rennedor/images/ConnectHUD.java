package com.rennedor.images;

import android.app.Dialog;
import android.content.Context;

import com.rennedor.john.hdwifi.R;

/**
 * "Connecting" dialog shown while the start button waits for the camera.
 */
public class ConnectHUD extends Dialog {

    /**
     * Dialog that only inflates its layout with the shared AlertDialogStyle theme; the caller
     * decides when it is shown and dismissed.
     */
    public ConnectHUD(Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_connect);
    }
}
