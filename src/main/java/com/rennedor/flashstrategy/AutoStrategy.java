/*
 * Fills the flash-related keys of a Camera2 request builder; nothing is sent until the caller
 * builds and submits the request.
 */
package com.rennedor.flashstrategy;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

/**
 * Automatic flash: the camera fires the flash when the auto exposure asks for it.
 */
public class AutoStrategy {

    public void setCaptureRequest(CaptureRequest.Builder requestBuilder, CameraCaptureSession cameraCaptureSession, Handler handler) {
        // Under ON_AUTO_FLASH the auto-exposure routine controls firing, so the FLASH_MODE value
        // set here does not decide it.
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
    }
}
