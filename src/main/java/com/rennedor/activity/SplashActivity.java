/*
 * Shows a full-screen splash ad, then moves on to HomePagerActivity. When
 * HomePagerActivity.readFirst returns false, onCreate waits until the ad container has a measured
 * size and passes that size to loadSplash. Otherwise it waits two seconds and leaves without an
 * ad. The ad listener, onPause and onResume share isclick and isOpenOther. Through them, each way
 * out ends in goMainActivity, which finishes this screen: the ad closes, it fails to load or show,
 * or the user returns after a click.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cj.mobile.CJSplash;
import cj.mobile.listener.CJSplashListener;

import com.gyf.immersionbar.ImmersionBar;
import com.rennedor.john.hdwifi.R;

public class SplashActivity extends Activity {


    /**
     * Container the ad is laid into; its measured width and height are the size requested from the
     * ad SDK.
     */
    private FrameLayout flSplash;

    /**
     * 当前打开了广告点击的其他页面
     */
    private boolean isOpenOther;

    private Activity activity;

    /**
     * Set once the ad is clicked; onPause and onResume read it to tell a trip into the ad's target
     * page from an ordinary pause.
     */
    private boolean isclick;

    /**
     * One ad instance per activity: loadSplash loads into it, onLoad shows it and onDestroy
     * releases it.
     */
    CJSplash splash = new CJSplash();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0.8f is on the window's 0 to 1 brightness scale and overrides the system setting while
        // this window is in front.
        setScreenBrightness(0.8f);
        setBarScreen();
        setContentView(R.layout.activity_splash);
        activity = this;

        flSplash = findViewById(R.id.adsFl);


        // Before the first layout pass getWidth returns 0, so a request made then would ask for a
        // 0 by 0 ad.
        if (!HomePagerActivity.readFirst(SplashActivity.this)) {

            //判断flSplash的宽度是否已经获取，获取了直接开始请求
            if (flSplash.getWidth() == 0) {
                flSplash.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = flSplash.getWidth();
                        int height = flSplash.getHeight();
                        loadSplash(width, height);
                        // Removed after the first callback so that a later relayout does not start
                        // a second ad request.
                        flSplash.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                int width = flSplash.getWidth();
                int height = flSplash.getHeight();
                loadSplash(width, height);
            }


        } else {


            // Posted on the view so it runs on the main thread after 2000 ms.
            flSplash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goMainActivity();
                }
            }, 2000);
        }

    }

    public void setBarScreen() {
        ImmersionBar bar = ImmersionBar.with(this)//全屏或者底部导航
                .fitsSystemWindows(false)
                .transparentStatusBar();//修改状态栏为透明
        // isBarDarkFont returns false here, so dark status bar icons apply only in a subclass that
        // overrides it.
        if (isBarDarkFont()) {
            bar.statusBarDarkFont(true, 0.2f); // 实现状态栏图标和文字颜色的切换
        }
        bar.init();
    }

    private void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    /**
     * 加载开屏广告
     */
    private void loadSplash(int width, int height) {
        // Start time for the log lines in onError and onLoad, which print the elapsed milliseconds
        // since the request.
        long timeStart = System.currentTimeMillis();
        Log.e("广告请求日志：", "开屏调用start");
        splash.loadAd(this, "YOUR_SPLASH_SLOT_ID", width, height, new CJSplashListener() {
            @Override
            public void onShow() {
                Log.e("ly_ad", "onShow");
            }

            @Override
            public void onShowError(String msg) {
                // A failure to show goes straight to the home screen so the user is not left on an
                // empty splash.
                goMainActivity();
            }

            @Override
            public void onError(String code, String msg) {
                long timeEnd = System.currentTimeMillis();
                Log.e("ly_ad", "onError");
                Log.e("广告请求日志：", "开屏回调onError,time:" + (timeEnd - timeStart));
                goMainActivity();
            }

            @Override
            public void onLoad() {
                //加载成功后立即展示广告
                Log.e("ly_ad", "onLoad");
                Log.e("广告请求日志：", "开屏回调onLoad,time:" + (System.currentTimeMillis() - timeStart));
                // Shown into flSplash as soon as loading succeeds, with no extra wait.
                splash.showAd(activity, flSplash);
            }

            @Override
            public void onClick() {
                Log.e("ly_ad", "onClick");
                isclick = true;
            }

            @Override
            public void onClose() {
                Log.e("ly_ad", "onClose");
                // If the click opened another page, leaving is deferred to onResume when the user
                // comes back.
                if (!isOpenOther) {
                    //关闭未跳转到其他页面
                    goMainActivity();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause after a click means the ad opened another page, so onClose will then skip
        // navigation.
        if (isclick) {
            //用户点击开屏，关闭开屏并打开了其他页面
            isOpenOther = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setScreenBrightness(0.8f);
        // Coming back after an ad click goes to the home screen instead of staying on the finished
        // splash.
        if (isclick) {
            //用户点击开屏后返回，进入主页面
            goMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad SDK's resources before the activity is torn down.
        splash.destroy();
        super.onDestroy();
    }

    /**
     * 跳转到主页面
     */
    private void goMainActivity() {
        //跳转到主页面
        Intent main = new Intent(SplashActivity.this, HomePagerActivity.class);
        startActivity(main);
        // finish removes the splash, so Back from the home screen does not return here.
        finish();
    }

    public boolean isBarDarkFont() {
        return false;
    }

}
