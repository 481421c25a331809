/*
 * Stand-in for the cj.mobile ad SDK (see CJMobileAd).
 */
package cj.mobile.listener;

public interface CJInitListener {
    void initSuccess();

    void initFailed(String msg);
}
