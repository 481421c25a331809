/*
 * Runs the app's home screen: a looping image pager, an auto-scrolling image strip, a start button
 * and links to settings, playback and help. A background thread checks every 500 ms whether the
 * Wi-Fi DHCP server address held in ip, when it starts with IP, is reachable. It keeps
 * Apps.mReturnHome up to date and fetches the remote version through NativeLibs, while handler
 * takes command-socket and thread messages and opens MainActivity once start was pressed and the
 * device is up. Until then a Bluetooth LE scan looks for adverts with a fixed marker and id, takes
 * a BSSID from them and hands it to ConnectWifiUtils, whose callbacks go on to MainActivity or let
 * scan results be processed again. A SharedPreferences flag marks the first run, which gates the
 * agreement dialog, the settings prompts for denied permissions and when ip is read from Wi-Fi.
 */
package com.rennedor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rennedor.config.AlbumNotifyHelper;
import com.rennedor.config.Apps;
import com.rennedor.config.ConnectWifiUtils;
import com.rennedor.config.PermissionUtils;
import com.rennedor.config.WifiBean;
import com.rennedor.images.AgreementDialog;
import com.rennedor.images.ConnectHUD;
import com.rennedor.images.MyAlertDialog;
import com.rennedor.images.MySurfaceView1;
import com.rennedor.images.QMUITouchableSpan;
import com.rennedor.john.hdwifi.R;
import com.rennedor.nativelibs.CmdSocket;
import com.rennedor.nativelibs.NativeLibs;
import com.rennedor.nativelibs.StreamSelf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePagerActivity extends AppCompatActivity {
    /**
     * Language name read from preferences by getDefaultLanguage; it holds the string "null" when
     * nothing was stored.
     */
    String                          Language;
    private  Runnable               runnable;
    private  Handler                handler1;
    private  LinearLayoutManager    mLinearLayoutManager;
    private  CustomAdapter          mAdapter;
    private  RecyclerView           mRecyclerView;
    private  MySurfaceView1         mSurfaceView;
    private  ProgressBar            progress;
    private  WifiManager            wifiManager;
    private  ConnectWifiUtils       connectWifi;
    private  MyAlertDialog          myAlertDialog;
    private  ConnectHUD             connectHUD;
    private  BluetoothAdapter       bluetoothadapter;
    private  BluetoothManager       bluetoothmanger;
    private  ImageView              iv_to_main,iv_help,iv_set,iv_start,iv_to_start;
    private  ImageView              iv_to_help;
    private  ImageView              iv_left;
    private  ImageView              iv_right;
    private  ImageView              image_wifi;
    BluetoothLeScanner              scanner;
    private static Timer            timer;
    private  ViewPager              mViewPager;
    private  int                    mPageCount;
    private  int[]                  mImageIds;
    /**
     * One ImageView per entry of mImageIds, built in initViewPagerData and handed to
     * MyPagerAdapter, which wraps pager positions onto it.
     */
    private  List<Object>           mImageViewList;
    private  CmdSocket.CmdParams    mCmdParams;
    private  SpeechRecognizer       mSpeechRecognizer;
    MyAdapter                       mViewPagerAdapter;
    MyPagerAdapter                  mViewPagerAdapter1;
    /**
     * Set by bindNetworkToWiFi; until then it is null and unbindNetwork does nothing.
     */
    private static ConnectivityManager connectivityManager ;
    /**
     * Non-null while a Wi-Fi network request is pending; bindNetworkToWiFi returns early while it
     * is set, and the callback clears it once it has bound the process.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    BluetoothAdapter                bluetoothAdapter;
    /**
     * isConnectWifi gates matching in scanCallback: it goes false when a join starts or message 39
     * arrives and back to true in the connect callbacks or on message 40 with Apps.mReturnHome at
     * least 5. isScan1 is false while a join is running, which keeps onWindowFocusChanged from
     * restarting the scan; isOpenGPS lets oPenGPS run once per activity instance.
     */
    private  boolean isConnectWifi = true, isScan1 = true,isOpenGPS = true;
    /**
     * The ping thread checks only ip values that start with this text; any other address counts as
     * a failed check.
     */
    public  static final String IP = "192.168.10.123";
    /**
     * Written on the main thread by netReceiver, onResume and onWindowFocusChanged and read by the
     * ping thread; getWifiIp returns null when Wi-Fi is disabled, and the thread skips its check
     * for null.
     */
    String ip;
    int screenWidth,screenHeight;
    /**
     * Static, so it outlives this instance; set in onResume and cleared in onStop once no process
     * of this package is in the foreground. Message 4370 is sent only while it is true.
     */
    static  public boolean isActive = false;
    static  public boolean mIsSupportClickEye = false;
    private boolean isFlag1 = true;
    /**
     * Static, so the Bluetooth enable request in startScan is made at most once per process, not
     * once per activity instance.
     */
    public static boolean isOpneBle = true;
    /**
     * current is the time of the last advert that got past the 2 s throttle in scanCallback;
     * current1 is when the last join started, used to hide the progress bar 5 s later.
     */
    private long current,current1;
    /**
     * Set by handler message 39 and cleared by message 40; the start button and message 4370 use
     * it alongside Apps.mReturnHome.
     */
    private boolean isConnect = false;
    /**
     * Registered in onStart through initReceiver and unregistered in onStop. On connectivity
     * changes it drops the process binding, asks for a Wi-Fi binding again and, once the first-run
     * flag is cleared, re-reads ip.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Of the actions registered in initReceiver, only CONNECTIVITY_ACTION is acted on; the
            // others pass through without effect.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();

                // getActiveNetworkInfo returns null when there is no default network, and that
                // case goes to the else branch.
                if (info != null && info.isAvailable()) {
                    int netType = info.getType();
                    String name = info.getTypeName();
                    Log.e(AlbumNotifyHelper.TAG, "Name:" + name);
                    switch (netType) {
                        case ConnectivityManager.TYPE_WIFI:
                            Log.d(AlbumNotifyHelper.TAG, "wifi:" + name);
                            // The binding is cleared before a new Wi-Fi request; bindNetworkToWiFi
                            // does nothing if an earlier request is still pending, so the old
                            // binding is dropped either way.
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());
                            // ip is refreshed only after the agreement was accepted, matching
                            // onResume and onWindowFocusChanged.
                            if (!readFirst(HomePagerActivity.this)){
                                ip = getWifiIp();
                            }
                            break;
                        // Ethernet is logged only; the process binding and ip stay as they are.
                        case ConnectivityManager.TYPE_ETHERNET:
                            Log.d(AlbumNotifyHelper.TAG, "有网络:" + name);
                            break;
                        // A mobile default network is handled like Wi-Fi, so the process is asked
                        // back onto a Wi-Fi network as soon as one is available.
                        case ConnectivityManager.TYPE_MOBILE:
                            Log.d(AlbumNotifyHelper.TAG, "有网络:" + name);
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());
                            if (!readFirst(HomePagerActivity.this)){
                                ip = getWifiIp();
                            }
                            break;
                    }
                } else {
                    // With no network the binding is still renewed, so the pending request binds
                    // the process when Wi-Fi comes back; ip is left unchanged.
                    Log.d(AlbumNotifyHelper.TAG, "无网络");
                    unbindNetwork();
                    bindNetworkToWiFi(getApplicationContext());
                }
            }

        }
    };
    /**
     * Receives results of the LE scan begun in startScan1; the scan runs until onDestroy, and the
     * isScan flag decides whether results are acted on.
     */
    ScanCallback scanCallback=new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // isScan goes false after a match or a successful join, so later results are dropped
            // while the scan itself keeps running.
            if (!isScan){
                return ;
            }
            // Adverts from devices with no name are skipped entirely, including the progress-bar
            // timeout check below.
            if (result.getDevice().getName()!=null){
                // At most one advert is parsed every 2 s. Example: named results at 0 s, 1.5 s and
                // 2.1 s after current was set process the first and third only.
                if ((System.currentTimeMillis()-current)>2000) {
                    current= System.currentTimeMillis();
                    if (isConnectWifi&&isScan){
                        Log.e(AlbumNotifyHelper.TAG, "getScanRecord: "+formatHexString(result.getScanRecord().getBytes(),false)+
                                " "+result.getDevice().getName());
                        // Manufacturer data follows the "09ff" marker: 4 hex chars of id, then the 12 hex chars of the BSSID
                        String[] split=formatHexString(result.getScanRecord().getBytes(),false).split("09ff");
                        // Takes hex characters 9 to 12 of the whole record; the record has to give
                        // at least 13 hex characters, that is 7 bytes, or substring throws.
                        String substring01=formatHexString(result.getScanRecord().getBytes(),false).substring(9,13);

                        // split treats the marker as a regular expression of plain characters;
                        // split[1] is the text after its first occurrence, up to a second
                        // occurrence or the end.
                        if (split!=null&&split.length>1){
                            String form_SplitHexStringCode=split[1];
                            // 16 characters are needed: 4 for the id compared next and 12 for the
                            // address.
                            if (form_SplitHexStringCode.length()>=16){
                                Log.e(AlbumNotifyHelper.TAG, "getScanRecord: "+
                                        form_SplitHexStringCode.substring(0,4)+" "+substring01);
                                // Both substrings are exactly 4 characters, so endsWith holds only
                                // when they are equal to the literals.
                                if ("6699".endsWith(form_SplitHexStringCode.substring(0,4))&&"201a".endsWith(substring01)){
                                    Log.e(AlbumNotifyHelper.TAG, "getScanRecord: "+isConnectWifi+" "+isScan );
                                    // Both flags are cleared before the join starts, so any result
                                    // arriving meanwhile returns at the isScan check.
                                    isConnectWifi=false;isScan=false;
                                    Log.e(AlbumNotifyHelper.TAG, "getScanRecord: "+form_SplitHexStringCode.substring(4,16)+
                                            " name: "+result.getDevice().getName());
                                    Log.e(AlbumNotifyHelper.TAG, "getScanRecord:"+
                                            insertCharEveryTwoChars(form_SplitHexStringCode.substring(4,16),':'));

                                    // Example: "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6", the
                                    // colon form stored as the BSSID.
                                    String data2=insertCharEveryTwoChars(form_SplitHexStringCode.substring(4,16),':');

                                    // The bean carries the advertised device name as network name,
                                    // a capabilities string with no security entries and a fixed
                                    // signal level; the join below gets an empty password.
                                    WifiBean wifiBean = new WifiBean();
                                    wifiBean.setBsssiD(data2);
                                    wifiBean.setCapabilities("[ESS]");
                                    wifiBean.setLevel(-46);
                                    wifiBean.setState("未连接");
                                    wifiBean.setWifiName(result.getDevice().getName());
                                    // The outcome comes back through the two callbacks set in
                                    // onCreate, which reset isConnectWifi, isScan and isScan1.
                                    connectWifi.connectWifi(wifiBean, "");
                                    // Keeps onWindowFocusChanged from restarting the scan until a
                                    // connect callback sets it back to true.
                                    isScan1=false;
                                    progress.setVisibility(View.VISIBLE);
                                    current1=System.currentTimeMillis();
                                    Log.e(AlbumNotifyHelper.TAG, "getScanRecord:" );
                                }
                            }
                        }
                    }
                }
                // Any named result arriving more than 5 s after the last join started hides the
                // progress bar; current1 starts at 0, so before any join this just keeps it
                // hidden.
                if ((System.currentTimeMillis()-current1)>5000){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            }
        }
    };
    public static final int AD_COUNT = 1;
    public static final int ITEMS_COUNT = 10;
    public static int ITEMS_PER_AD = 1;
    public static int FIRST_AD_POSITION;
    /**
     * Listener for mViewPager: it reduces the virtual position to a real image index in mRealIndex
     * and mPreviousIndex; mPageCount must be non-zero here.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Maps the virtual position onto one of the mPageCount real images.
            mRealIndex = position % mPageCount;
            mPreviousIndex = mRealIndex;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Shared by all the home buttons and dispatched on the clicked view's id; ids with no branch
     * do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_start) {
                Log.e("isConnect", "isConnect" + isConnect + " " + Apps.mReturnHome);
                // When the device is neither connected nor reachable, the HUD is shown and
                // mStartMain set; message 4370 then opens MainActivity once a check succeeds or
                // message 39 arrives. Example: isConnect false and mReturnHome 1 gives the HUD,
                // while mReturnHome 0 opens MainActivity at once.
                if (!isConnect && Apps.mReturnHome != 0) {
                    mStartMain = true;
                    connectHUD = new ConnectHUD(HomePagerActivity.this);
                    connectHUD.show();
                    connectHUD.setCancelable(true);
                } else {
                    // startIntent also finishes this activity.
                    startIntent(HomePagerActivity.this, MainActivity.class);
                }
            } else if (id == R.id.iv_set) {
                startIntent(HomePagerActivity.this, SetingActivity.class);
            } else if (id == R.id.iv_help) {
                startIntent(HomePagerActivity.this, PlaybackActivity.class);
            } else if (id == R.id.iv_left) {
                // The pager starts near Integer.MAX_VALUE / 2, leaving room to step either way
                // without reaching the ends of MyPagerAdapter's range.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            } else if (id == R.id.iv_right) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            } else if (id == R.id.iv_to_help) {
                // This activity is finished before HpleActivity starts; the extra is passed under
                // the key "acticity" as written, with the string "1".
                finish();
                Intent intent = new Intent();
                intent.putExtra("acticity", "1");
                intent.setClass(HomePagerActivity.this, HpleActivity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Number of views in views, set once in onCreate after the list is filled.
     */
    private int count;
    private int currentIndex;
    private float mPosX;
    private float mPosY;
    private float mCurrentPosX;
    private float mCurrentPosY;
    private int mPreviousIndex;
    private int mRealIndex;
    private boolean mACTION_UP = true;
    private String[] mBannerCaption;
    /**
     * Backs CustomAdapter by reference; initData fills it and notifies the adapter item by item.
     */
    private List<NormalItem> mNormalDataList = new ArrayList<>();
    private boolean flag = false;
    private boolean isShowImage = true;
    /**
     * Five drawables turned into the ImageViews of views in onCreate; MyAdapter pages over that
     * list.
     */
    private int[] images = new int[]{R.drawable.iv_y11, R.drawable.iv_y10p, R.drawable.iv_y10, R.drawable.iv_y9,
            R.drawable.iv_y8};
    private List<View> views = new ArrayList<>();
    private TextView tv_version;
    /**
     * inddex counts failed checks in the ping thread and is read and written only there; index
     * stays 0.
     */
    private int inddex=0;private int index =0;
    private boolean mIsLoading = true;     private boolean mIsLoading2 = true;
    private boolean mIsLoading1 = true;
    /**
     * Set when start is pressed while the device is not available; handler message 4370 clears it
     * and opens MainActivity at most once per press.
     */
    private Boolean mStartMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setLanguage runs before setContentView so the layout is inflated with the locale chosen
        // from preferences.
        super.onCreate(savedInstanceState);
        setLanguage();
        setContentView(R.layout.activity_homepage);
        // Asks for dark status-bar icons, as for a light status-bar background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Keeps the screen on and sets this window's brightness to 0.8 while the home page is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 0.8f;
        getWindow().setAttributes(lp);

        // Pixel size of the display, used below to size the start button and progress bar.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Built once here and reused by the permission prompts in startScan and
        // onRequestPermissionsResult; accepting the agreement replaces it.
        myAlertDialog = new MyAlertDialog(HomePagerActivity.this).builder();

        iv_start        = (ImageView) findViewById(R.id.iv_start);
        iv_set          = (ImageView) findViewById(R.id.iv_set);
        iv_help         = (ImageView) findViewById(R.id.iv_help);
        iv_to_start     = (ImageView) findViewById(R.id.iv_to_start);
        iv_left         = (ImageView) findViewById(R.id.iv_left);
        iv_right        = (ImageView) findViewById(R.id.iv_right);
        image_wifi      = (ImageView) findViewById(R.id.image_wifi);
        iv_to_help      = (ImageView) findViewById(R.id.iv_to_help);
        mSurfaceView    = (MySurfaceView1) findViewById(R.id.mSurfaceView);
        progress        = findViewById(R.id.progress);

        iv_start.setOnClickListener(onClickListener);
        iv_to_help.setOnClickListener(onClickListener);
        iv_to_start.setOnClickListener(onClickListener);
        iv_set.setOnClickListener(onClickListener);
        iv_help.setOnClickListener(onClickListener);
        iv_left.setOnClickListener(onClickListener);
        iv_right.setOnClickListener(onClickListener);
        // The handler field is set by its initializer when the activity is constructed, so it is
        // non-null here; handler below reacts to messages 39 and 40 as well as this class's own
        // 4370.
        Apps.cmdSocket.setHandler(handler);

        // The start button is a square 40% of the screen width, placed 62.5% of the height down.
        // Example: 1080 x 2400 gives 432 px and a margin of 2400 / 4 = 600, times 2.5 = 1500; the
        // height is divided as an int first, so 2403 also gives 600.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int) (screenWidth / 2.5), (int)(screenWidth/2.5));
        layoutParams1.topMargin=(int)(screenHeight/4*2.5);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        iv_start.setLayoutParams(layoutParams1);
        // The progress bar has the start button's size but factor 2.51, so it sits slightly lower:
        // 600 * 2.51 = 1506 px against 1500.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (screenWidth / 2.5), (int)(screenWidth/2.5));
        layoutParams3.topMargin=(int)(screenHeight/4*2.51);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);

        progress.setLayoutParams(layoutParams3);

        // One 250sdp square params object, placed under the logo, is applied to image_wifi, the
        // pager and the recycler view alike.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) this.getResources().getDimension(com.intuit.sdp.R.dimen._250sdp),
                (int)this.getResources().getDimension(com.intuit.sdp.R.dimen._250sdp));
        layoutParams.addRule(RelativeLayout.BELOW,R.id.iamge_logo);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(images[i]);
            views.add(imageView);
        }
        count = views.size();
        tv_version=findViewById(R.id.tv_version);
        // getVersionName returns null if the package lookup fails, and the label then shows "null"
        // after the prefix.
        tv_version.setText("软件版本V:"+getVersionName(HomePagerActivity.this));
        image_wifi.setLayoutParams(layoutParams);

        // mImageIds has to be set before initViewPagerData and initData, which both read it.
        mImageIds = getImageIds();
        initViewPagerData();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPagerAdapter = new MyAdapter();
        mViewPagerAdapter1 = new MyPagerAdapter(mImageViewList);
        // The pager is driven by MyPagerAdapter over mImageViewList; it reports Integer.MAX_VALUE
        // pages so scrolling seems endless.
        mViewPager.setAdapter(mViewPagerAdapter1);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        // Start in the middle of the virtual page range, aligned to the first real page
        mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mPageCount);
        mViewPager.setLayoutParams(layoutParams);
        // initData assigns mRecyclerView, so it must run before the next line sets its layout
        // params.
        initData();
        mRecyclerView.setLayoutParams(layoutParams);


        // The loop started here runs until onDestroy calls stopRunKeyThread.
        startPingThread();
        connectWifi = ConnectWifiUtils.initialize(HomePagerActivity.this);
        connectWifi.setWifiConnectCallback(new ConnectWifiUtils.WifiConnectCallback() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onSuccess(Network network) {
                Log.e(AlbumNotifyHelper.TAG, "onSuccess" );
                isConnectWifi=true;isScan=false;isScan1=true;
                handler.sendEmptyMessage(1048850);
                startIntent(HomePagerActivity.this,MainActivity.class);
            }
            @Override
            public void onFailure() {
                Log.e(AlbumNotifyHelper.TAG, "onFailure" );
                // On failure isScan goes back to true; the LE scan was never stopped, so the next
                // matching advert starts a new join.
                isConnectWifi=true;isScan=true;  isScan1=true;
                handler.sendEmptyMessage(1048851);
            }

            @Override
            public void onBroadCastSuccess() {
                Log.e(AlbumNotifyHelper.TAG, "onBroadCastSuccess" );
                isConnectWifi=true;isScan=false;  isScan1=true;
            }

        });
        // Second callback path from ConnectWifiUtils, with the same flag changes and navigation as
        // onSuccess and onFailure above.
        connectWifi.setWifiStateCallbackListener(new ConnectWifiUtils.WifiConnectStateCallBack() {
            @Override
            public void successCallBack() {
                Log.e(AlbumNotifyHelper.TAG, "successCallBack" );
                isConnectWifi=true;isScan=false;isScan1=true;
                handler.sendEmptyMessage(1048850);
                startIntent(HomePagerActivity.this,MainActivity.class);
            }

            @Override
            public void failCallBack() {
                Log.e(AlbumNotifyHelper.TAG, "failCallBack" );
                isConnectWifi=true;isScan=true; isScan1=true;
                handler.sendEmptyMessage(1048851);
            }
        });
    }
    /**
     * Pager adapter over views that also listens for page changes; when scrolling settles on the
     * first or last page it jumps without animation to the second-to-last or the second. Example
     * with five views: landing on 0 jumps to 3 and landing on 4 jumps to 1.
     */
    class MyAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view itself is added; a view can have one parent at a time, which holds
            // here because each position has its own view.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Needs at least two views, so with one view no jump is made.
            if (views.size() > 1) {
                if (mCurrentPosition == 0) {
                    mViewPager.setCurrentItem(views.size() - 2, false);
                } else if (mCurrentPosition == views.size() - 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        }
    }
    private int mCurrentPosition;
    /**
     * Sets up the horizontal image strip over mNormalDataList, fills it from mImageIds and
     * schedules the auto-scroll on handler1, which onDestroy cancels.
     */
    private void initData() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CustomAdapter(mNormalDataList);
        mRecyclerView.setAdapter(mAdapter);

        for (int i = 0; i < mImageIds.length; i++) {
            // The title is stored in the item, but CustomAdapter binds only the image id.
            mNormalDataList.add(new NormalItem( " 正文 : "  + i,mImageIds[i]));
            mAdapter.notifyItemInserted(i);
        }
        mAdapter.notifyItemInserted(index);
        // Created on the main thread in onCreate, so the runnable runs on the main looper and may
        // touch the RecyclerView.
        handler1 = new Handler();
        // Auto-scroll the list one item every 5 seconds, wrapping back to the start
        runnable =new Runnable() {
            public void run() {
                // Example with 11 items: when item 10 is the first visible one, the list jumps
                // back to 0 without animation; otherwise it glides to the next item.
                int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (position == mNormalDataList.size() - 1) {
                    mRecyclerView.scrollToPosition(0);
                } else {
                    mRecyclerView.smoothScrollToPosition(position + 1);
                }
                // Removing before reposting leaves a single pending run of the runnable.
                handler1.removeCallbacks(runnable);
                handler1.postDelayed(this, 5000);

            }

        };
        handler1.postDelayed(runnable, 5000);
    }
    /**
     * Adapter for the image strip; getItemViewType returns TYPE_DATA for every position, so
     * item_data is the layout used.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {
        static final int TYPE_DATA = 0;
        static final int TYPE_AD = 1;

        private List<Object> mData;

        /**
         * Keeps the caller's list itself, so items added later appear after a notify call.
         */
        public CustomAdapter(List data) {
            mData = data;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_DATA;
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int position) {
            getItemViewType(position);
            // Each element must be a NormalItem, or the cast throws.
            holder.image.setImageResource(((NormalItem) mData.get(position)).getImage());
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId = R.layout.item_data;
            if (viewType == TYPE_AD) {
                layoutId = R.layout.item_ad;
            }
            // Inflated with a null parent, so the root's layout parameters from the layout file
            // are not applied against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
            return new CustomViewHolder(view);
        }

        class CustomViewHolder extends RecyclerView.ViewHolder {

            public ViewGroup container;
            public ImageView image;
            public CustomViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
            }

        }

    }

    /**
     * Title and drawable id for one strip entry.
     */
    public class NormalItem {
        private String title;
        private int image;

        public NormalItem(String title, int image) {
            this.title = title;
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImage(int image) {
            this.image = image;
        }

        public int getImage() {
            return image;
        }

    }
    /**
     * Starts a loop that, every 500 ms plus the time of the check, tests whether the device
     * gateway is reachable and, while StreamSelf.version is 0, asks the native library for the
     * remote version.
     */
    public void startPingThread() {
        threadRunning = true;
        new Thread(new Runnable() {
            public void run() {
                // onDestroy ends the loop through stopRunKeyThread.
                while (threadRunning) {
                    // The field is copied once per pass, so a change from the main thread cannot
                    // alter the address in the middle of a check.
                    String ip = HomePagerActivity.this.ip;
                    if (ip != null) {
                        Log.e(AlbumNotifyHelper.TAG, "gateway ip: " + ip);
                        if (ip.startsWith(IP)) {
                            try {
                                // isReachable may block for up to 1000 ms, so a pass can take
                                // about 1.5 s with the sleep.
                                boolean reachable = InetAddress.getByName(ip).isReachable(1000);
                                if (reachable) {
                                    // 0 in Apps.mReturnHome means reachable; if the user is
                                    // waiting after pressing start, message 4370 opens
                                    // MainActivity.
                                    Apps.mReturnHome = 0;
                                    if (isActive && mStartMain) {
                                        handler.sendEmptyMessage(4370);
                                    }
                                } else {
                                    // Every fifth failed check sets Apps.mReturnHome to 1 and
                                    // restarts the count; a success does not reset the count.
                                    inddex++;
                                    if(inddex>=5) {
                                        inddex=0;
                                        Apps.mReturnHome = 1;
                                    }
                                }
                                Log.e(AlbumNotifyHelper.TAG, "ping status: " + reachable);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }else {
                            inddex++;
                            if (inddex>=5){
                                inddex=0;
                                Apps.mReturnHome = 1;
                            }
                        }

                    }
                    // Runs each pass until a version is stored; StreamSelf.index counts the
                    // attempts, and message 40 can reset both to 0 to fetch again.
                    if (StreamSelf.version==0) {
                        StreamSelf.index += 1;
                        long version = NativeLibs.nativeCmdGetRemoteVersion();
                        // The remote version is kept in the upper 32 bits; digits 1-2 of it are the version number
                        int v1 = (int) ((version >> 32) & 0xffffffff);
                        String sv1 = String.valueOf(v1);
                        Log.e("vesion", "vesion"+version+","+v1);
                        // Example: v1 = 1234567 gives "1234567", and substring(1, 3) gives 23;
                        // with two digits or fewer the version stays 0 and is requested again next
                        // pass.
                        if (sv1.length() > 2) {
                            StreamSelf.version = Integer.parseInt(sv1.substring(1, 3));
                        }
                    }
                    SystemClock.sleep(500);
                }
            }
        }).start();

    }
    private boolean threadRunning = false;
    /**
     * Eleven entries: one image not in images, then the five images of images twice.
     */
    private int[] getImageIds() {
        return new int[] { R.drawable.iv_y91, R.drawable.iv_y11, R.drawable.iv_y10p, R.drawable.iv_y10, R.drawable.iv_y9,
                R.drawable.iv_y8,R.drawable.iv_y11, R.drawable.iv_y10p, R.drawable.iv_y10, R.drawable.iv_y9,
                R.drawable.iv_y8 };
    }
    /**
     * mPageCount equals the number of ids, and MyPagerAdapter uses it to wrap positions.
     */
    private void initViewPagerData() {
        mPageCount = mImageIds.length;
        mImageViewList= new ArrayList<Object>();
        for (int i = 0; i < mPageCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(mImageIds[i]);
            mImageViewList.add(imageView);
        }
    }
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view passed in, which is the one instantiateItem returned for that
            // position.
            container.removeView((View) object);
        }

        private  List<Object> mImageViewList;
        public MyPagerAdapter( List<Object> mImageViewList ) {
            this.mImageViewList=mImageViewList;
        }

        /**
         * The view is chosen by the position argument, wrapped onto the mPageCount real images.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With the default of one live page on each side, three neighbouring positions map to
            // three different views when mPageCount is at least 3, so one view is never added
            // twice.
            container.addView((View) mImageViewList.get(position % mPageCount));
            return mImageViewList.get(position % mPageCount);
        }

    }


    /**
     * Runs on every focus gain and loss. During the first run the agreement dialog is shown once
     * per instance; after the agreement, each call refreshes ip and restarts scanning unless a
     * join is running.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (readFirst(HomePagerActivity.this)&&isFlag1) {
            isFlag1 = false;
            // generateSp turns the policy phrases in the prompt into links to PolicyActivity.
            new AgreementDialog(HomePagerActivity.this, generateSp(getResources().getString(R.string.str_home_Prompt_privacy)), null,
                    getResources().getString(R.string.str_home_reminder))
                    .setBtName(getResources().getString(R.string.str_home_agree), getResources().getString(R.string.str_home_disagree))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.tv_dialog_ok) {
                                    // Storing false ends the first run, so the agreement dialog
                                    // will not appear again; then ip is read and scan results are
                                    // allowed.
                                    writeFirst(HomePagerActivity.this,false);
                                    ip=getWifiIp();isScan = true;
                                    myAlertDialog = new MyAlertDialog(HomePagerActivity.this).builder();
                                    if (!myAlertDialog.isShowing() ){
                                        myAlertDialog .setGone().setTitle(getResources().getString(R.string.str_set_tips))
                                                .setMsg(getResources().getString(R.string.str_home_Tips2))
                                                .setPositiveButton(getResources().getString(R.string.str_playback_confirm),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // startScan runs straight after the permission
                                                                // request, before its result arrives;
                                                                // onRequestPermissionsResult handles the answer
                                                                // separately.
                                                                searchBluetoothDevice();startScan();
                                                            }
                                                        }).setNegativeButton(getResources().getString(R.string.str_playback_cancel),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        myAlertDialog.dismiss();
                                                    }
                                                }).show();
                                    }
                            } else if (id == R.id.tv_dialog_no) {
                                    // Declining finishes the activity without writing the flag, so
                                    // the dialog comes back on the next launch.
                                    finish();
                            }
                        }
                    }).show();
        }else
        if(!readFirst(HomePagerActivity.this)) {
            ip = getWifiIp();
            // isScan1 is false while a join started by scanCallback is running, which avoids a
            // second scan start.
            if (isScan1) {
                isScan = true;
                startScan();
            }
        }
    }

    /**
     * From Android 12 any missing location or Bluetooth permission triggers one request for all
     * five with code 1001; before that, location and Bluetooth permissions are requested only
     * during the first run.
     */
    public void searchBluetoothDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            boolean b = PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            boolean b1 = PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean c2 = PermissionUtils.hasPermission(this, Manifest.permission.BLUETOOTH_SCAN);
            boolean c3 = PermissionUtils.hasPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE);
            boolean c4 = PermissionUtils.hasPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
            Log.e(AlbumNotifyHelper.TAG, "Build.VERSION_CODES.S ");
            if (!b || !b1 || !c2 || !c3 ||  !c4) {
                PermissionUtils.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,  Manifest.permission.BLUETOOTH_CONNECT}, 1001);
            }
        } else if (readFirst(HomePagerActivity.this)){
            Log.e(AlbumNotifyHelper.TAG, "Build.VERSION_CODES.M " );
            checkLocationPermissions();
        }
    }

    /**
     * Can issue two requests back to back: BLUETOOTH with code 1003 and the two location
     * permissions with 1001; onRequestPermissionsResult handles only 1001.
     */
    public void checkLocationPermissions() {
        boolean b =PermissionUtils.hasPermission(getApplicationContext(),Manifest.permission.ACCESS_FINE_LOCATION);
        boolean b1 =PermissionUtils.hasPermission(getApplicationContext(),Manifest.permission.ACCESS_COARSE_LOCATION);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1003);
        }
        if (!b||!b1) {
            PermissionUtils.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
        }
    }

    /**
     * The result depends on the GPS provider alone; the network provider value is read but not
     * used.
     */
    private boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the manager and adapter in fields and reports whether Bluetooth is switched on.
     */
    public boolean blueisenable() {
        bluetoothmanger = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothadapter = bluetoothmanger.getAdapter();
        if (bluetoothadapter.isEnabled()) {
            return true;
        }
        return false;

    }

    /**
     * Opens this package's app details page in system settings, where the user can grant
     * permissions by hand.
     */
    public static void gotoAppDetailIntent(Activity activity) {
        Intent mIntent = new Intent();
        mIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(mIntent);
    }

    private Boolean isPermission = true;
    private boolean isScan = true;
    /**
     * With Bluetooth and Wi-Fi both on, it checks the scan permission, then location services,
     * then starts the LE scan. Otherwise it may show the permission prompt, then asks once per
     * process to enable Bluetooth or, with Bluetooth already on, checks Wi-Fi.
     */
    private void startScan() {
        if (blueisenable() && wifiManager.isWifiEnabled() ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                    // The prompt appears at most once per instance through isPermission, only
                    // during the first run and only when the dialog is not already open.
                    if (!myAlertDialog.isShowing() && isPermission&&readFirst(HomePagerActivity.this)) {
                        isPermission = false;
                        myAlertDialog.setGone()
                                .setTitle(getResources().getString(R.string.str_set_tips))
                                .setMsg(getResources().getString(R.string.str_home_Tips1))
                                .setPositiveButton(getResources().getString(R.string.str_playback_confirm),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                gotoAppDetailIntent(HomePagerActivity.this);
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.str_playback_cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    // LE scanning here needs GPS on; otherwise the location dialog is offered once
                    // per instance.
                    if (isOPen(HomePagerActivity.this)) {
                        isScan = true;
                        startScan1();
                    } else {if (isOpenGPS) {
                            isOpenGPS = false;
                            oPenGPS(); }
                    }
                }
            } else {
                // Below Android 12 coarse location takes the place of BLUETOOTH_SCAN as the
                // permission checked.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (!myAlertDialog.isShowing()&&isPermission&&readFirst(HomePagerActivity.this)) {
                        isPermission = false;
                        myAlertDialog.setGone()
                                .setTitle(getResources().getString(R.string.str_set_tips))
                                .setMsg(getResources().getString(R.string.str_home_Tips1))
                                .setPositiveButton(getResources().getString(R.string.str_playback_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoAppDetailIntent(HomePagerActivity.this);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.str_playback_cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    if (isOPen(HomePagerActivity.this)) {
                        isScan = true;
                        startScan1();
                    } else {
                        if (isOpenGPS) {
                            isOpenGPS = false;
                            oPenGPS();
                        }
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                    if (!myAlertDialog.isShowing() && isPermission&&readFirst(HomePagerActivity.this)) {
                        isPermission = false;
                        myAlertDialog.setGone()
                                .setTitle(getResources().getString(R.string.str_set_tips))
                                .setMsg(getResources().getString(R.string.str_home_Tips1))
                                .setPositiveButton(getResources().getString(R.string.str_playback_confirm),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                gotoAppDetailIntent(HomePagerActivity.this);
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.str_playback_cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                    Log.e("blueisenable", "-------blueisenable5");
                }
            }
            // From Android 12, without BLUETOOTH_CONNECT, neither the enable request nor the Wi-Fi
            // check happens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                // Example: Bluetooth on and Wi-Fi off leads to checkWifiStatus and its dialog;
                // Bluetooth off and not asked yet leads to the system enable request with request
                // code 1.
                if (!blueisenable() && isOpneBle) {
                    isOpneBle = false;
                    Log.e("blueisenable", "-------blueisenable3");
                    Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(i, 1);
                } else {
                    Log.e("blueisenable", "-------blueisenable4");
                    checkWifiStatus( );
                }
            }
        }
    }

    /**
     * Offers the location settings screen; cancelling just closes the dialog.
     */
    private void oPenGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_set_tips);
        builder.setMessage(R.string.str_open_gps);
        builder.setPositiveButton(R.string.str_playback_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivityForResult(intent, 0);
            }
        });
        builder.setNegativeButton(R.string.str_playback_cancel, null);
        builder.create().show();
    }
    /**
     * Shows a dialog leading to Wi-Fi settings when Wi-Fi is off; with Wi-Fi on it does nothing.
     */
    private void checkWifiStatus( ) {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.str_set_tips);
            builder.setMessage(R.string.str_open_wifi);
            builder.setPositiveButton(R.string.str_playback_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.str_playback_cancel, null);
            builder.create().show();
        } 
    }

    /**
     * Starts the LE scan. If Bluetooth is off it requests enabling but carries on; without fine
     * location it requests it and returns without scanning.
     */
    private void startScan1() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        } else {
            scanner = bluetoothAdapter.getBluetoothLeScanner();
            // No filters are given, so every advert seen goes to scanCallback, which does its own
            // matching.
            scanner.startScan(scanCallback);
            Log.e(AlbumNotifyHelper.TAG, "scanCallback");
        }
    }

    /**
     * Inserts insertChar after every second character except at the end. Example: "a1b2c" becomes
     * "a1:b2:c"; null or empty input is returned as is.
     */
    public  String insertCharEveryTwoChars(String originalString, char insertChar) {
        if (originalString == null || originalString.isEmpty()) {
            return originalString;
        }

        StringBuilder modifiedString = new StringBuilder();
        for (int i = 0; i < originalString.length(); i++) {

            modifiedString.append(originalString.charAt(i));
            if ((i + 1) < originalString.length()&&(i + 1) % 2 == 0) {
                modifiedString.append(insertChar);

            }
        }
        return modifiedString.toString();
    }

    /**
     * Turns each byte into two lowercase hex digits; masking with 0xFF maps negative bytes to 0 to
     * 255, so -1 gives "ff" and 10 gives "0a". Returns null for a null or empty array, and trim
     * drops the trailing blank when insertBlank is true.
     */
    public static String formatHexString(byte[] arrB,boolean insertBlank) {
        if (arrB == null || arrB.length < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrB.length; i++) {
            String strHex = Integer.toHexString(arrB[i] & 0xFF);
            if (strHex.length() == 1) {
                strHex = '0' + strHex;
            }
            sb.append(strHex);
            if (insertBlank)
                sb.append(" ");
        }

        return sb.toString().trim();
    }

    /**
     * Returns the versionName from the package manager, or null if the lookup throws
     * NameNotFoundException.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Maps the stored name to a Locale; "null" or an unknown name matches no branch and leaves the
     * current locale.
     */
    private void setLanguage() {
        Language = getDefaultLanguage();
        if (Language != null) {
            if (Language.equals("chinese")) {
                setLanguage(Locale.CHINESE);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("english")) {
                setLanguage(Locale.ENGLISH);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("korea")) {
                setLanguage(Locale.KOREA);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("japan")) {
                setLanguage(Locale.JAPAN);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("germany")) {
                setLanguage(Locale.GERMANY);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("italan")) {
                setLanguage(Locale.ITALIAN);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("french")) {
                setLanguage(Locale.FRENCH);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("spanish")) {
                setLanguage(new Locale("es", "ES"));
                Log.e("Language", "Language" + Language);
            }
        }
    }
    /**
     * Changes the locale of this activity's Resources configuration, so resources loaded after
     * this call use it.
     */
    private void setLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Reads the int low byte first. Example: 0x0A0AA8C0 gives 192.168.10.10.
     */
    private String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append(ipInt >> 8 & 0xFF).append(".");
        sb.append(ipInt >> 16 & 0xFF).append(".");
        sb.append(ipInt >> 24 & 0xFF);
        return sb.toString();
    }
    /**
     * The loop ends at its next check of the flag, up to about 1.5 s later.
     */
    public void stopRunKeyThread() {
        threadRunning = false;
    }
    /**
     * Sleeps the calling thread; an interrupt is logged and the method returns early.
     */
    private void msleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the app active, starts the command socket's thread and, once the agreement is
     * accepted, refreshes ip.
     */
    protected void onResume() {
        if (isActive == false) {
            isActive = true;
            Log.e("ACTIVITY", "程序从后台唤醒");
        }
        super.onResume();
        Apps.cmdSocket.startRunKeyThread();
        if (!readFirst(HomePagerActivity.this)){
            ip = getWifiIp();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onStop: the receiver is registered here and unregistered there, so it is live
        // only while the activity is started.
        bindNetworkToWiFi(getApplicationContext());
        initReceiver();
    }
    protected void onStop() {
        // isActive stays true when another activity of this app is in front; it is cleared only
        // once no process of the package is in the foreground.
        if (!isAppOnForeground()) {
            isActive = false;
            Log.e("ACTIVITY", "程序进入后台");
        }
        super.onStop();
        unregisterReceiver(netReceiver);
    }
    /**
     * Looks for a running process named after this package with foreground importance; a null
     * process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the strip auto-scroll, the ping loop and the LE scan; scanner is set after
        // bluetoothAdapter in startScan1, so the adapter is non-null here.
        handler1.removeCallbacks(runnable);
        stopRunKeyThread();
        if (scanner != null && bluetoothAdapter.isEnabled()) {
            scanner.stopScan(scanCallback);
        }
    }

    /**
     * Returns false at the first result that is not granted; an empty array returns true.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1001 is handled: a denial shows the settings prompt during the first run,
        // while a full grant closes the prompt if it is open.
        if (requestCode == 1001) {
            if (!verifyPermissions(grantResults)) {
                if (!myAlertDialog.isShowing() && isPermission&&readFirst(HomePagerActivity.this)) {
                    isPermission = false;
                    myAlertDialog.setGone().setTitle(getResources().getString(R.string.str_set_tips))
                            .setMsg(getResources().getString(R.string.str_home_Tips1))
                            .setPositiveButton(getResources().getString(R.string.str_playback_confirm),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gotoAppDetailIntent(HomePagerActivity.this);
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.str_playback_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myAlertDialog.dismiss();
                                }
                            }).show();
                }
            }else {
                if (myAlertDialog.isShowing()) {
                    myAlertDialog.dismiss();
                }
            }
        }

    }

    /**
     * Passes the int extra "activity" = 1 and finishes this activity, so Back from the target does
     * not return here.
     */
    private void startIntent(Activity activity, Class  cls) {
        Intent intent_main = new Intent(activity, cls);
        intent_main.putExtra("activity",1);
        startActivity(intent_main);
        HomePagerActivity.this.finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    /**
     * Returns the string "null", not a null reference, when no language was stored.
     */
    private String getDefaultLanguage() {
        SharedPreferences sharedPreferences3 = getSharedPreferences(
                "DefaultLanguage", HomePagerActivity.this.MODE_PRIVATE);
        return sharedPreferences3.getString("DefaultLanguage", "null");
    }

    /**
     * Registers netReceiver for Ethernet, connectivity and Wi-Fi actions; only CONNECTIVITY_ACTION
     * leads to work in onReceive.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, filter);
    }
    /**
     * Built when the activity is constructed on the main thread, so messages from the ping thread
     * are handled there; every message returns true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override 
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Opens MainActivity once per start press, when the device is connected or
                // reachable; otherwise mStartMain is still cleared.
                case 4370:
                    if (mStartMain) {
                        mStartMain = false;
                        if (isConnect || Apps.mReturnHome == 0){
                            startIntent(HomePagerActivity.this,MainActivity.class);
                        }
                    }
                    break;         
                case 4151:
                    flag = false;
                    break; 
                case 4152:
                    // 4152 and 4153 switch image_wifi between two background drawables.
                    @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable1 = getResources().getDrawable(R.drawable.iv_home_logo1);
                    image_wifi.setBackground(drawable1);
                    break;
                case 4153: 
                    image_wifi.setBackground(getResources().getDrawable(R.drawable.iv_home_logo));
                    break;
                // Marks the device connected, sends 4370 to open MainActivity if start is pending,
                // counts the connection in Apps.mIsconnect and reads the board model once while
                // Apps.model is empty.
                case 39: 
                	isConnect = true;
                	isConnectWifi = false;
                    if (isActive && mStartMain) {
                    	// The message is queued, so 4370 is handled after this case finishes and
                    	// sees isConnect already true.
                    	handler.sendEmptyMessage(4370);
                    }
                    Apps.mReturnHome = 0;
                    Apps.mIsconnect += 1;
                    // "".equals also returns false for a null model, so no board info is requested
                    // then.
                    if ("".equals(Apps.model)) {
                        String boardInfo = NativeLibs.nativeCmdGetBoardInfo();
                        if (boardInfo != null && boardInfo.length() > 0) {
                            try {
                                // A JSON string without a "model" key throws JSONException, which
                                // is logged and leaves Apps.model empty, so the next message 39
                                // tries again.
                                JSONObject jsonObject = new JSONObject(boardInfo);
                                Apps.model = jsonObject.getString("model");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 40:
                	// A disconnect always clears isConnect; the state reset below happens only
                	// when Apps.mReturnHome is at least 5.
                	isConnect = false;
                    if (Apps.mReturnHome >= 5) {
                    	isConnectWifi = true;
                        Apps.model = "";
                        // Resetting StreamSelf.version to 0 makes the ping thread fetch the remote
                        // version again.
                        StreamSelf.version = 0;
                        StreamSelf.index = 0;
                        Apps.mLowPower10 = true;
                   } 
                    break;
            }
            return true;
        }                                                                                     
    });
    /**
     * Registers a Wi-Fi request unless one is still waiting. On the first available network, it
     * binds the whole process to it so sockets use Wi-Fi even when another network is the default.
     */
    private void bindNetworkToWiFi(Context applicationContext) {
        if (networkCallback != null) {
            return;
        }
        // Kept in a static field so unbindNetwork can release the binding later.
        connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Log.e("Apps", "Find the network....");
                connectivityManager.bindProcessToNetwork(network);
                // The callback removes itself after the first match, so later network changes need
                // netReceiver to call this method again; clearing the field allows that.
                connectivityManager.unregisterNetworkCallback(this);
                networkCallback = null;
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * Returns the DHCP server address of the current Wi-Fi link as dotted text, or null when Wi-Fi
     * is disabled.
     */
    public String getWifiIp() {
        @SuppressLint("WifiManagerLeak") WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        return getCorrectIPAddress(dhcpInfo.serverAddress);

    }
    private String getCorrectIPAddress(int s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s & 0xFF).append(".");
        sb.append((s >> 8) & 0xFF).append(".");
        sb.append((s >> 16) & 0xFF).append(".");
        sb.append((s >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Runs the ping command against IP with two packets and a one-second deadline. Exit code 0
     * gives true; any other exit gives true unless the output contains "100% packet loss".
     * Example: exit 1 with "50% packet loss" still returns true, while an exception returns false.
     */
    public boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            process = runtime.exec("ping -c " + 2 + " -w " + 1 + " " + IP);
            InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);

            }
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                return true;
            } else {
                int indexOf = buffer.indexOf("100% packet loss");
                if (indexOf != -1) {
                } else {
                    return true;
                }
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            runtime.gc();
        }
        return false;
    }
    /**
     * Passing null clears the process binding, so sockets follow the default network again.
     */
    private void unbindNetwork() {
        if (connectivityManager!=null){
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    /**
     * Makes each occurrence of the fixed phrase and of str_Privacy clickable; a click opens
     * PolicyActivity and finishes this activity. start moves past each match, so each search goes
     * forward.
     */
    private SpannableString generateSp(String content) {
        String yinsi = getResources().getString(R.string.str_Privacy);
        SpannableString sp = new SpannableString(content);
        int start = 0;
        String lawText = "《法律版权与隐私声明》";
        int indexofLawText = -11;
        while ((indexofLawText = content.indexOf(lawText, start)) > -1) {
            start = indexofLawText + lawText.length();
            sp.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.blue), getResources()
                            .getColor(R.color.blue), getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white)) {
                public void onSpanClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(HomePagerActivity.this, PolicyActivity.class);
                    startActivity(intent);
                    HomePagerActivity.this.finish();
                }
            }, indexofLawText, indexofLawText + lawText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        start = 0;
        int indexofPrivacyText = -3;
        while ((indexofPrivacyText = content.indexOf(yinsi, start)) > -1) {
            start = indexofPrivacyText + yinsi.length();
            sp.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue), getResources().getColor(R.color.white), getResources().getColor(R.color.white)) {
                public void onSpanClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(HomePagerActivity.this, PolicyActivity.class);
                    startActivity(intent);
                    HomePagerActivity.this.finish();
                }
            }, indexofPrivacyText, indexofPrivacyText + yinsi.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
    /**
     * commit writes synchronously, so readFirst sees the new value straight away.
     */
    public static void writeFirst(Context context, boolean bu) {
        SharedPreferences preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("First", bu);
        editor.commit();
    }
    /**
     * Defaults to true when nothing was written, so a fresh install counts as the first run.
     */
    public static boolean readFirst(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getBoolean("First", true);
    }
}
