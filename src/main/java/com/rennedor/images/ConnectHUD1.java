package com.rennedor.images;

import android.app.Dialog;
import android.content.Context;

import com.rennedor.john.hdwifi.R;

/**
 * Low-power warning of the camera's battery.
 */
public class ConnectHUD1 extends Dialog {

    /**
     * Themed Dialog with its own layout, built like ConnectHUD; the caller shows and hides it.
     */
    public ConnectHUD1(Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_connect1);
    }
}
