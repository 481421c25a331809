/*
 * Stand-in for the cj.mobile ad SDK (see CJSplash).
 */
package cj.mobile.listener;

public interface CJSplashListener {
    void onShow();

    void onShowError(String msg);

    void onError(String code, String msg);

    void onLoad();

    void onClick();

    void onClose();
}
