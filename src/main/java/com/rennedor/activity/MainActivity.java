/*
 * Runs the live-view screen for a connected camera device: StreamSelf draws the stream into
 * mSurfaceView, and onCreate picks the controls around it from the device version code in
 * StreamSelf.version and from the stored circular or rectangle model. Every button goes through
 * the single clickListener, which switches on the view id. StreamSelf, CmdSocket and MyThend are
 * handed one main-thread handler, and they and a Timer send numbered messages to it; it drives the
 * recording clock, zoom label, battery icon and PWM level. A second SurfaceView can replace the
 * stream with a Camera2 preview of camera "1", whose JPEG captures are saved to the Photos folder
 * that photoList and the vertical photo pager read. onStart requests a Wi-Fi network and binds the
 * process to it, a connectivity receiver repeats that on each change, and leaving the screen goes
 * through startIntent, which stops the stream, waits 500 ms and finishes.
 */
package com.rennedor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.rennedor.config.Apps;
import com.rennedor.config.PathConfig;
import com.rennedor.config.SwitchButton;
import com.rennedor.config.SwitchConfig;
import com.rennedor.flashstrategy.AutoStrategy;
import com.rennedor.images.ConnectHUD1;
import com.rennedor.images.CustomSeekBar;
import com.rennedor.images.GrayScaleImageView;
import com.rennedor.images.MySurfaceView1;
import com.rennedor.images.verticalViewPagerFixed;
import com.rennedor.john.hdwifi.R;
import com.rennedor.nativelibs.CmdSocket;
import com.rennedor.nativelibs.NativeLibs;
import com.rennedor.nativelibs.StreamSelf;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public static fields photoList, angle, angle1 and isPlay belong to the class, so they
 * outlive each instance; onStop puts angle back to false and isPlay back to true, while photoList
 * keeps whatever list was loaded last.
 */
public class MainActivity extends CheckPermissonActivity {
    /**
     * Command object reused for sends through Apps.cmdSocket; each click sets cmdType and
     * pwm_value on it before sending. btn_lin replaces it with a new instance, which later PWM
     * clicks then reuse.
     */
    private CmdSocket.CmdParams mCmdParams;
    private Toolbar toolbar;

    private LinearLayout layout_Left_Menubar, mian_top_layout;

    private GrayScaleImageView iv_Main_TakePhoto;
    private ImageView iv_Main_TakeVideo, iv_Main_Playback, iv_Main_Rotate, iv_Main_Setting, iv_Main_Split_screen, iv_Return;
    private ImageView iv_Main_Background, btn_lin, iv_Main_Full_screen, iv_Main_circular, iv_Main_image, iv_battery, iv_play_start, iv_playback;
    private GrayScaleImageView iv_main_lock;
    private ImageView iv_show_view;
    private MySurfaceView1 mSurfaceView;
    private TextView txt_Main_RecordTime, txt_Main_FPS;
    /**
     * Paths of the saved photos. Each capture reassigns the field to a fresh scan instead of
     * filling the old list, and the pager adapter copies the field in getCount, so a new list is
     * picked up when the adapter is set again.
     */
    public static List<String> photoList = new ArrayList<String>();
    private StreamSelf mStreamSelf;
    /**
     * angle is flipped by iv_Main_image outside rectangle mode; angle1 records whether the
     * rectangle view is turned -90 (true) or 90 (false), so the next tap picks the other
     * direction.
     */
    public static boolean angle = false, angle1 = false;

    private TextView tv_date, iamge_text, zoomtext, iamge_text1;
    private HashMap<String, Integer> captions;
    private ImageView main_iamge2;
    private RelativeLayout layout_2;

    private SwitchConfig mSwitchConfig;
    private SwitchButton switchBtn;

    /**
     * True while the controls are shown. Surface taps, the lock button and iv_show_view all flip
     * it, and iv_show_view acts only while it is true.
     */
    private boolean isShowView = true;
    /**
     * Second hide state owned by iv_show_view; unlocking with iv_main_lock sets it back to true so
     * both toggles agree.
     */
    private boolean isShowView1 = true;
    private boolean mCamera2Rec = false;

    private int screenWidth, screenHeight;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions options;

    private MyThend mMyThend;

    private verticalViewPagerFixed mViewPager;

    SamplePagerAdapter1 viewPagerAdapter;
    private LinearLayout linearLayout;
    private Button btn_right, btn_left;
    /**
     * True for the single stream view. False means the split layout with the photo pager and its
     * page label; Rotate, circular and camera-preview exits leave split mode first.
     */
    private boolean isSplit_screen = true;
    /**
     * Zoom step changed by messages 23 and 24. Message 24 raises it only while it is below 3 and
     * message 23 lowers it only while it is above 0, so from 0 it stays within 0 to 3; zoomx holds
     * the matching label.
     */
    private int zoom = 0;
    private String zoomx = "Zoom 0";

    private boolean isFullScreen = true;
    /**
     * Delay in milliseconds between visibility flips of iv_play_start in the blinking runnable.
     */
    private int mSecond = 500;
    final Handler mViewHandler = new Handler();

    private SurfaceView mSurfaceView1;
    private CameraDevice mCameraDevice;
    private int mCameraID;
    private ImageReader mImageReader;

    private SurfaceHolder mSurfaceHolder;
    private SurfaceHolder.Callback mPreviewCallback;
    private Handler mainHandler;
    private Handler childHandler;
    private CameraCaptureSession mCameraCaptureSession;

    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CameraManager mCameraManager;
    private MediaRecorder mediaRecorder;
    /**
     * True while the Camera2 preview in mSurfaceView1 is shown; the lock and show-view buttons
     * read it to keep the stream controls hidden meanwhile.
     */
    private boolean Camera2 = false;
    /**
     * Position 0 to 3 in the PWM cycle 0, 50, 70, 100. Photo clicks advance it, and message 54
     * sets it from the value the device reports.
     */
    private int mLevel = 0;
    private ConnectHUD1 connectHUD;
    private boolean flag = true;
    private long mKeyTime;
    private static final int SCAN_OK = 0;
    /**
     * Set once a drag in buttonListener has started a recording, so the following ACTION_UP does
     * not also take a photo.
     */
    private boolean mAction = false;
    /**
     * Version codes compared with StreamSelf.version to choose per-device layouts. Y12 and Y122
     * share 72.
     */
    private final static int Y9 = 20;
    private final static int Y10 = 68;
    private final static int Y101 = 67;
    private final static int Y11 = 69;
    private final static int Y12 = 72;
    private final static int Y121 = 50;
    private final static int Y122 = 72;
    /**
     * One Timer serves the whole activity and is cancelled in onDestroy. startShowTimer gives it a
     * new ShowTimerTask for each recording, because a cancelled TimerTask cannot be scheduled
     * again.
     */
    private Timer showTimer;
    private ShowTimerTask showTimerTask;
    /**
     * second holds the last wall-clock second seen by setTime, and recTime counts the seconds
     * recorded so far.
     */
    private int second;
    private int recTime;
    private static final String TAG = "MainActivity";
    private static final String MENU_SEARCH = "menu";
    /**
     * Set by bindNetworkToWiFi; until then unbindNetwork does nothing.
     */
    private static ConnectivityManager connectivityManager = null;
    /**
     * Non-null while a Wi-Fi request is waiting for onAvailable; bindNetworkToWiFi returns early
     * in that state, so only one request is waiting at a time.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private CustomSeekBar mSeekbar;
    /**
     * Counts low-power battery reports in a row; it is reset when it reaches 3, on any report
     * without the low bit, and after 20 failed battery reads.
     */
    private static int tmp = 0;

    /**
     * Play state toggled by iv_play_start on versions outside the listed ones; onResume and onStop
     * set it back to true.
     */
    public static boolean isPlay = true;

    static String Language;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Keeps the display awake while this window is visible, so a long view of the stream does
        // not blank the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setScreenBrightness();
        // Screen size is read once here; every later layout size is derived from these two values,
        // so they reflect the orientation the activity was created in.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.d(TAG, screenWidth + "*" + screenHeight);
        mSwitchConfig = new SwitchConfig(this);
        // CmdParams is an inner class of the CmdSocket instance, so it can only be created through
        // Apps.cmdSocket.
        mCmdParams = Apps.cmdSocket.new CmdParams();
        mSurfaceView = (MySurfaceView1) findViewById(R.id.mSurfaceView);
        mSurfaceView1 = (SurfaceView) findViewById(R.id.surfaceView1);
        mSurfaceView1.setVisibility(View.GONE);
        mSurfaceView.setOnClickListener(clickListener);
        // Circular mode passes screenHeight / 2 as the radius, computed in integer division.
        // Rectangular mode elsewhere passes 0.
        mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(screenHeight / 2));
        mSurfaceView.setClipToOutline(true);
        captions = new HashMap<String, Integer>();
        mediaRecorder = new MediaRecorder();
        // The stream view starts square at screenWidth by screenWidth, for example 1080 by 1080,
        // which is the circular-mode size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        mSurfaceView.setLayoutParams(lp);
        // The image loader is set up before widgetInit creates the pager adapter, whose pages call
        // displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Pages show fallback drawables for an empty or failed path, cache on disc, decode as
        // RGB_565 (2 bytes per pixel, half of ARGB_8888) and fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        scaleSurfaceView();
        // The photo list is loaded before widgetInit, which writes "1/" plus its size into the
        // page label.
        photoList.clear();
        photoList = PathConfig.getImagesList(new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Photos"));
        // The handler field is initialised at construction, before onCreate, so it is already
        // non-null when it is handed to StreamSelf, the socket and MyThend.
        mStreamSelf = new StreamSelf(getApplicationContext(), mSurfaceView, handler);
        // widgetInit must run before the version branches below, since they use the views it looks
        // up, such as mSeekbar, btn_left and iv_battery.
        widgetInit();
        showTimer = new Timer();
        Apps.cmdSocket.setHandler(handler);
        // A circular device starts in circular mode, but each version branch below may overwrite
        // Apps.mSetCircular.
        if (Apps.mIsCircular) {
            Apps.mSetCircular = true;
        }
        // Posting with delay 0 runs MyThend on the main thread once the current work, including
        // the rest of onCreate, has finished.
        mMyThend = new MyThend();
        mMyThend.setHander(handler, mCmdParams);
        handler.postDelayed(mMyThend, 0);
        // Each branch chooses the icons, the battery placement and circular or rectangle mode for
        // one group of version codes. Rectangle mode replaces the outline with radius 0; circular
        // mode keeps the radius set earlier in onCreate.
        if (StreamSelf.version == Y10 || StreamSelf.version == Y101) {
            Log.e(TAG, "y10");
            iv_Main_Split_screen.setVisibility(View.GONE);
            iv_Main_Playback.setVisibility(View.GONE);
            mSeekbar.setVisibility(View.VISIBLE);
            iv_play_start.setImageResource(R.drawable.iv_function_key);
            iv_Main_image.setImageResource(R.drawable.iv_main_image3);
            // Battery icon is 20sdp by 13sdp, aligned to the parent's right edge with a 15sdp top
            // margin; the first four branches use this same layout.
            RelativeLayout.LayoutParams params123 = new RelativeLayout.LayoutParams((int) getResources().getDimension(com.intuit.sdp.R.dimen._20sdp), (int) getResources().getDimension(com.intuit.sdp.R.dimen._13sdp));
            params123.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params123.topMargin = (int) getResources().getDimension(com.intuit.sdp.R.dimen._15sdp);
            iv_battery.setLayoutParams(params123);

            btn_right.setText(R.string.str_left);
            btn_left.setText(R.string.str_rigth);
            // The stored model flag false means circular mode and true means rectangle; the two
            // backgrounds mark which of btn_left and btn_right is selected.
            if (!SwitchConfig.readModel(this)) {
                Apps.mSetCircular = true;
                Drawable nav_up = getResources().getDrawable(R.drawable.btn_left_select_back);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_back);
                btn_right.setBackground(nav_up);
            } else {
                Apps.mSetCircular = false;
                mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(0));
                mSurfaceView.setClipToOutline(true);
                Drawable nav_up = getResources().getDrawable(R.drawable.main_sekect_back);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_select_back);
                btn_right.setBackground(nav_up);
            }
        } else if (StreamSelf.version == Y11 || StreamSelf.version == 27) {
            iv_Main_Split_screen.setVisibility(View.GONE);
            iv_Main_Playback.setVisibility(View.GONE);
            mSeekbar.setVisibility(View.VISIBLE);
            iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock_close);
            iv_Main_TakeVideo.setImageResource(R.drawable.iv_main_photo1);
            // Returning true consumes the long press, so the click listener set next does not also
            // fire when the finger lifts.
            iv_Main_TakeVideo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mStreamSelf.takeRecord();
                    return true;
                }
            });
            iv_Main_TakeVideo.setOnClickListener(clickListener);
            iv_play_start.setImageResource(R.drawable.iv_function_key);
            iv_Main_image.setImageResource(R.drawable.iv_main_image3);
            iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock_close);
            RelativeLayout.LayoutParams params123 = new RelativeLayout.LayoutParams((int) getResources().getDimension(com.intuit.sdp.R.dimen._20sdp), (int) getResources().getDimension(com.intuit.sdp.R.dimen._13sdp));
            params123.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params123.topMargin = (int) getResources().getDimension(com.intuit.sdp.R.dimen._15sdp);
            iv_battery.setLayoutParams(params123);
            btn_right.setText(R.string.str_left);
            btn_left.setText(R.string.str_rigth);
            if (SwitchConfig.readModel(this)) {
                Apps.mSetCircular = false;
                mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(0));
                mSurfaceView.setClipToOutline(true);
                Drawable nav_up = getResources().getDrawable(R.drawable.main_sekect_back);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_select_back);
                btn_right.setBackground(nav_up);
            } else {
                Apps.mSetCircular = true;
                Drawable nav_up = getResources().getDrawable(R.drawable.btn_left_select_back);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_back);
                btn_right.setBackground(nav_up);
            }
        } else if (StreamSelf.version == Y12 || StreamSelf.version == Y121 || StreamSelf.version == Y122) {
            iv_Main_Split_screen.setVisibility(View.GONE);
            iv_Main_Playback.setVisibility(View.GONE);
            mSeekbar.setVisibility(View.VISIBLE);
            iv_play_start.setImageResource(R.drawable.iv_function_key_y12);
            iv_Main_image.setImageResource(R.drawable.iv_main_image_y12);
            iv_Main_TakePhoto.setImageResource(R.drawable.iv_main_photo_y12);
            iv_Main_TakeVideo.setImageResource(R.drawable.iv_main_photo1_y12);
            iv_playback.setImageResource(R.drawable.iv_playback_y12);
            btn_right.setText(R.string.str_left);
            btn_left.setText(R.string.str_rigth);
            // Same selection rule with the y12 variants of the button backgrounds.
            if (!Apps.mSetCircular) {
                Drawable nav_up = getResources().getDrawable(R.drawable.main_sekect_back1);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_select_back1);
                btn_right.setBackground(nav_up);
            } else {
                Drawable nav_up = getResources().getDrawable(R.drawable.btn_left_select_back1);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_back1);
                btn_right.setBackground(nav_up);
            }
            iv_Main_TakeVideo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mStreamSelf.takeRecord();
                    return true;
                }
            });
            iv_Main_TakeVideo.setOnClickListener(clickListener);
            RelativeLayout.LayoutParams params123 = new RelativeLayout.LayoutParams((int) getResources().getDimension(com.intuit.sdp.R.dimen._20sdp), (int) getResources().getDimension(com.intuit.sdp.R.dimen._13sdp));
            params123.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params123.topMargin = (int) getResources().getDimension(com.intuit.sdp.R.dimen._15sdp);
            iv_battery.setLayoutParams(params123);
        } else if (StreamSelf.version == Y9 || StreamSelf.version == 77 || !Apps.misBattery) {
            iv_Main_Split_screen.setVisibility(View.GONE);
            iv_Main_Playback.setVisibility(View.GONE);
            mSeekbar.setVisibility(View.VISIBLE);
            iv_play_start.setImageResource(R.drawable.iv_function_key);
            iv_Main_image.setImageResource(R.drawable.iv_main_image3);
            RelativeLayout.LayoutParams params123 = new RelativeLayout.LayoutParams((int) getResources().getDimension(com.intuit.sdp.R.dimen._20sdp), (int) getResources().getDimension(com.intuit.sdp.R.dimen._13sdp));
            params123.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params123.topMargin = (int) getResources().getDimension(com.intuit.sdp.R.dimen._15sdp);
            iv_battery.setLayoutParams(params123);
            // Rectangle mode on this group also turns the picture 90 degrees through setRotate1
            // and shows the iv_left icon.
            if (!SwitchConfig.readModel(this) && !"iTiMO-0820-tooth".equals(Apps.model)) {
                Apps.mSetCircular = true;
                Drawable nav_up = getResources().getDrawable(R.drawable.btn_left_select_back);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_back);
                btn_right.setBackground(nav_up);
            } else {
                Apps.mSetCircular = false;
                mSurfaceView.setRotate1(90);
                iv_Main_image.setImageResource(R.drawable.iv_left);
                mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(0));
                mSurfaceView.setClipToOutline(true);
                Drawable nav_up = getResources().getDrawable(R.drawable.main_sekect_back);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_select_back);
                btn_right.setBackground(nav_up);
            }
        } else {
            // Any other version keeps the split-screen and playback buttons; rectangle mode again
            // turns the picture 90 degrees.
            if (SwitchConfig.readModel(this)) {
                mSurfaceView.setRotate1(90);
                iv_Main_image.setImageResource(R.drawable.iv_left);
                Apps.mSetCircular = false;
                mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(0));
                mSurfaceView.setClipToOutline(true);
                Drawable nav_up = getResources().getDrawable(R.drawable.main_sekect_back);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_select_back);
                btn_right.setBackground(nav_up);
            } else {
                // Circular mode clears the rotation and the static angle flag so the view starts
                // unturned.
                mSurfaceView.setRotate(0);
                angle = false;
                Apps.mSetCircular = true;
                Drawable nav_up = getResources().getDrawable(R.drawable.btn_left_select_back);
                btn_left.setBackground(nav_up);
                nav_up = getResources().getDrawable(R.drawable.btn_right_back);
                btn_right.setBackground(nav_up);
            }
        }
    }

    /**
     * 0.8 is a fraction of full brightness and applies to this window only while it is shown.
     */
    private void setScreenBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 0.8f;
        getWindow().setAttributes(lp);
    }

    /**
     * Maps the stored language name to a Locale. The preference default is the text "null", not a
     * null reference, so with nothing stored the check passes and no name matches, which leaves
     * the locale unchanged, as any unknown name does.
     */
    private void setLanguage() {
        Language = getDefaultLanguage();
        if (Language != null) {
            if (Language.equals("chinese")) {
                setLanguage(Locale.CHINESE);
            } else if (Language.equals("english")) {
                setLanguage(Locale.ENGLISH);
            } else if (Language.equals("korea")) {
                setLanguage(Locale.KOREA);
            } else if (Language.equals("japan")) {
                setLanguage(Locale.JAPAN);
            } else if (Language.equals("germany")) {
                setLanguage(Locale.GERMANY);
            } else if (Language.equals("italan")) {
                setLanguage(Locale.ITALIAN);
            } else if (Language.equals("french")) {
                setLanguage(Locale.FRENCH);
            } else if (Language.equals("spanish")) {
                setLanguage(new Locale("es", "ES"));
            }

        }
    }

    /**
     * Changes the shared Resources configuration in place, so only strings and layouts loaded
     * after the call use the new locale.
     */
    private void setLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Finds the views and attaches the shared clickListener to most of them; onCreate relies on
     * these fields being set before its version branches run.
     */
    private void widgetInit() {
        iv_Main_Background = (ImageView) findViewById(R.id.iv_main_background);
        iv_Main_TakePhoto = (GrayScaleImageView) findViewById(R.id.iv_Main_TakePhoto);
        iv_Main_TakePhoto.setOnClickListener(clickListener);
        iv_Main_TakeVideo = (ImageView) findViewById(R.id.iv_Main_TakeVideo);
        iv_Main_TakeVideo.setOnClickListener(clickListener);
        iv_Main_Playback = (ImageView) findViewById(R.id.iv_Main_Playback);
        iv_Main_Playback.setOnClickListener(clickListener);
        iv_Main_Rotate = (ImageView) findViewById(R.id.iv_Main_Rotate);
        iv_Main_Rotate.setOnClickListener(clickListener);
        iv_Main_Setting = (ImageView) findViewById(R.id.iv_Main_Setting);
        iv_Main_Setting.setOnClickListener(clickListener);
        txt_Main_RecordTime = (TextView) findViewById(R.id.txt_Record_Time);
        txt_Main_FPS = (TextView) findViewById(R.id.txt_FPS);
        switchBtn = (SwitchButton) findViewById(R.id.switchBtn);
        layout_Left_Menubar = (LinearLayout) findViewById(R.id.layout_Left_Menubar);
        mian_top_layout = (LinearLayout) findViewById(R.id.mian_top_layout);
        iv_Main_Split_screen = (ImageView) findViewById(R.id.iv_Main_Split_screen);
        iv_Return = (ImageView) findViewById(R.id.iv_Return);
        iv_Return.setOnClickListener(clickListener);
        iv_Main_Split_screen.setOnClickListener(clickListener);
        switchBtn.setOnChangeListener(new ChangeListener());
        linearLayout = (LinearLayout) findViewById(R.id.layout2);
        iamge_text1 = (TextView) findViewById(R.id.iamge_text1);
        btn_lin = (ImageView) findViewById(R.id.btn_lin);
        zoomtext = (TextView) findViewById(R.id.zoomtext);
        iv_Main_Full_screen = (ImageView) findViewById(R.id.iv_Main_Full_screen);
        iv_Main_circular = (ImageView) findViewById(R.id.iv_Main_circular);
        iv_Main_image = (ImageView) findViewById(R.id.iv_Main_image);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        main_iamge2 = (ImageView) findViewById(R.id.main_iamge2);
        iv_main_lock = (GrayScaleImageView) findViewById(R.id.iv_main_lock);
        iv_main_lock.setOnClickListener(clickListener);
        iv_show_view = (ImageView) findViewById(R.id.iv_show_view);
        layout_2 = (RelativeLayout) findViewById(R.id.layout);

        iv_show_view.setOnClickListener(clickListener);
        iv_Main_Full_screen.setOnClickListener(clickListener);
        btn_lin.setOnClickListener(clickListener);
        iv_Main_circular.setOnClickListener(clickListener);
        iv_Main_image.setOnClickListener(clickListener);
        iv_playback = (ImageView) findViewById(R.id.iv_playback);
        iv_playback.setOnClickListener(clickListener);
        iv_play_start = (ImageView) findViewById(R.id.iv_play_start);
        tv_date = (TextView) findViewById(R.id.tv_date);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_left.setOnClickListener(clickListener);
        btn_right.setOnClickListener(clickListener);
        iv_play_start.setOnClickListener(clickListener);

        int width = screenHeight * 480 / 640;
        new RelativeLayout.LayoutParams(width, (int) (screenHeight * 0.8)).addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
        params13.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params13.topMargin = (screenWidth / 5) * 2;
        RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mSwitchConfig.readTurnLeftRight()) {
            params12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // Vertical pager of the saved photos; its adapter reads the static photoList.
        mViewPager = (verticalViewPagerFixed) findViewById(R.id.mian_viewpager);
        iamge_text = (TextView) findViewById(R.id.iamge_text);
        viewPagerAdapter = new SamplePagerAdapter1();
        mViewPager.setAdapter(viewPagerAdapter);
        // The label starts at the first page, for example "1/12", or "1/0" when the folder is
        // empty.
        iamge_text.setText("1/" + String.valueOf(photoList.size()));
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mSeekbar = (CustomSeekBar) findViewById(R.id.seekbar);
        // Only onProgressNumber acts; onProgress is left empty.
        mSeekbar.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onProgressNumber(float progress) {
                Log.e("aaa",  "aaaa" + progress);
                // Scale grows linearly with progress: 0 gives about 1.378 and 10 gives about
                // 2.378.
                mSurfaceView.setScale((float) (progress / 10.0f + 1.3778453));
            }
        });
    }


    /**
     * The stream is restarted on each resume, which pairs with stopStream in onStop and in
     * startIntent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        isPlay=true;
        mStreamSelf.startStream();

    }

    /**
     * Removes any pending blink before posting a new one, so at most one copy of the runnable is
     * queued.
     */
    private void mRemoveCallbacks() {
        mViewHandler.removeCallbacks(runnable);
        mViewHandler.postDelayed(runnable, mSecond);
    }

    /**
     * Flips iv_play_start between visible and gone, then reposts itself after mSecond ms, so it
     * keeps blinking until its callbacks are removed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (iv_play_start.getVisibility() == View.GONE) {
                iv_play_start.setVisibility(View.VISIBLE);
                mViewHandler.removeCallbacks(runnable);
                mViewHandler.postDelayed(runnable, mSecond);
            } else {
                iv_play_start.setVisibility(View.GONE);
                mViewHandler.removeCallbacks(runnable);
                mViewHandler.postDelayed(runnable, mSecond);
            }

        }
    };

    public final int FLASH_ON = 1;
    public final int FLASH_OFF = 2;
    public final int BACK_CAMERA = 0;
    public final int FRONT_CAMERA = 1;


    /**
     * Callbacks arrive on mainHandler. onOpened starts the preview at once, so mSurfaceHolder and
     * mImageReader must already be set, which the preview click and initCamera2 do before
     * openCamera.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // Stored before takePreview, which reads the field instead of taking the device as an
            // argument.
            mCameraDevice = camera;
            takePreview();

        }

        // Clearing the field makes takePicture and the session callback return early after a
        // disconnect.
        @Override
        public void onDisconnected(CameraDevice camera) {
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
        }

        // After an error the device is closed and cleared, and a short toast is shown.
        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            mCameraDevice = null;
            Toast.makeText(MainActivity.this, "摄像头开启失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Keeps the page label in step with the pager while scrolling.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the first page on screen, so during a drag the label shows the page
            // being left; for example, dragging from page 2 toward 3 of 12 shows "2/12" until the
            // pager settles.
            iamge_text.setText(String.valueOf(position + 1) + "/" + String.valueOf(photoList.size()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    };

    /**
     * Builds the preview request for the holder surface and opens a session on both the holder
     * surface and the reader surface. Camera2 only accepts request targets that belong to the
     * session, so listing the reader here is what lets takePicture target it later without a new
     * session.
     */
    private void takePreview() {
        try {
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(mSurfaceHolder.getSurface());
            // Session callbacks run on childHandler, the camera thread made in initCamera2.
            mCameraDevice.createCaptureSession(Arrays.asList(mSurfaceHolder.getSurface(), mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The device can be closed while the session is still being configured; in
                    // that case the session is not used.
                    if (mCameraDevice == null) return;
                    mCameraCaptureSession = session;
                    try {
                        // Continuous autofocus with auto exposure off is the base setting.
                        // AutoStrategy gets the builder before build, so whatever it sets is part
                        // of the repeating request.
                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                        AutoStrategy strategy = new AutoStrategy();
                        strategy.setCaptureRequest(mPreviewRequestBuilder, mCameraCaptureSession, childHandler);
                        CaptureRequest request = mPreviewRequestBuilder.build();
                        // The repeating request keeps preview frames flowing until the session
                        // closes; no capture callback is given.
                        mCameraCaptureSession.setRepeatingRequest(request, null, childHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Toast.makeText(MainActivity.this, "配置失败", Toast.LENGTH_SHORT).show();
                }
            }, childHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from surfaceChanged, which can fire more than once for the same surface, so each call
     * first ends the reader and camera thread of the previous call.
     */
    private void initCamera2() {
        // The session of an earlier camera is closed with it; the reader and thread it used end.
        mCameraCaptureSession = null;
        // The reader and childHandler are created together below, so when the reader exists
        // childHandler does too.
        if (mImageReader != null) {
            mImageReader.close();
            childHandler.getLooper().quitSafely();
        }
        // Session and capture callbacks run on this new thread, while mainHandler delivers the
        // device and reader callbacks on the UI thread.
        HandlerThread handlerThread = new HandlerThread("Camera2");
        handlerThread.start();
        childHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(getMainLooper());
        // Camera id "1" is built from this int when opening.
        mCameraID = 1;
        Log.e(TAG, "initCamera2: 1");
        Log.e(TAG, "initCamera2: ");
        // 640 by 480 JPEG with at most one image held, so each image must be closed before the
        // next one can be acquired.
        mImageReader = ImageReader.newInstance(640, 480, ImageFormat.JPEG, 1);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {

                // A JPEG image has a single plane whose buffer holds the compressed bytes; they
                // are copied out before the image is closed.
                Image image = reader.acquireNextImage();
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();

                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                // The bytes are decoded to a Bitmap and then encoded again by writeToFile; a null
                // result from decoding skips the write.
                Bitmap bitmap = createBitmapFromByteData(bytes, null);
                if (bitmap != null) {
                    writeToFile(bitmap);
                }

                // Closing frees the only slot the reader has, so the next capture can be
                // delivered.
                image.close();
            }
        }, mainHandler);
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Without camera permission the method returns after the reader and thread are set up
            // but no camera is opened; surfaceChanged asks for the permission before calling here.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mCameraManager.openCamera("" + mCameraID, stateCallback, mainHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases any earlier recorder and builds a new one each time. MediaRecorder needs this
     * order: sources, then output format, then encoders and output file, then prepare, then start.
     */
    public void start() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        // 2457600 bits per second is about 2.46 Mbit/s.
        mediaRecorder.setVideoEncodingBitRate(2457600);
        // Tags the file so players turn the video 90 degrees.
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        String path = PathConfig.getRootPath() + "//DCIM/WXHTY/Videos";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        long time = System.currentTimeMillis();
        // The name uses the time to the second, so two recordings started in the same second get
        // the same path.
        String strTime = simpleDateFormat.format(new java.sql.Date(time));
        mediaRecorder.setOutputFile(path + "/" + strTime + ".mp4");
        try {
            // An IOException from prepare or start is printed and the recorder is left unstarted.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the field after release, and start makes a new recorder, so a released recorder is not
     * used again.
     */
    public void stop() {
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Maps the display rotation to the JPEG orientation in degrees: ROTATION_0 gives 90,
     * ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Needs mCameraCaptureSession from takePreview. Without an open device and its configured
     * session this returns and nothing is captured.
     */
    private void takePicture() {
        if (mCameraDevice == null || mCameraCaptureSession == null) {
            return;
        }
        CaptureRequest.Builder captureRequestBuilder = null;
        try {
            // The still capture targets only the reader surface, so the JPEG arrives in
            // onImageAvailable and is saved from there.
            captureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureRequestBuilder.addTarget(mImageReader.getSurface());
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Auto flash is set on this single request; the repeating preview request keeps its
            // own settings.
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            // For example, with the display at ROTATION_90 the JPEG is tagged 0 degrees.
            captureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));
            CaptureRequest mCaptureRequest = captureRequestBuilder.build();
            mCameraCaptureSession.capture(mCaptureRequest, null, childHandler);

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rotates about the centre. createBitmap fits the output to the rotated bounds, so 640 by 480
     * turned 90 degrees becomes 480 by 640; when memory runs out it returns null.
     */
    Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (OutOfMemoryError ex) {

        }
        return null;
    }

    /**
     * Saves a Bitmap as a quality-100 JPEG named by the current time to the second in the Photos
     * folder, creating the folder first if it is missing.
     */
    private void writeToFile(Bitmap bitmap) {

        String photoPath = PathConfig.getRootPath() + "//DCIM/WXHTY/Photos";
        Log.e(TAG, "photoPath" + photoPath);
        File destDir = new File(photoPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
            Log.d("PathConfig:", "create folder " + photoPath);
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        long time = System.currentTimeMillis();
        String date = sDateFormat.format(new java.sql.Date(time));
        // Two photos saved in the same second share this name, and FileOutputStream replaces the
        // earlier file.
        File file = new File(photoPath + "/" + date + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // The stream is closed after compress returns; an IOException from opening, writing or
            // closing is printed and no retry is made.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the whole array, with or without options; BitmapFactory returns null when the bytes
     * cannot be decoded, which the caller checks.
     */
    private Bitmap createBitmapFromByteData(byte[] data, BitmapFactory.Options opts) {

        if (opts == null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }

    }

    /**
     * Scales each axis on its own, so the aspect ratio can change: 640 by 480 scaled to 320 by 320
     * uses factors 0.5 and about 0.667.
     */
    public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) dst_w / src_w, (float) dst_h / src_h);
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
    }

    /**
     * Runs on the Timer thread, so it only sends message 19 and lets the handler update the label
     * on the main thread.
     */
    private class ShowTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(19);
        }
    }

    /**
     * Attached to switchBtn in widgetInit; onChange does nothing.
     */
    private class ChangeListener implements SwitchButton.OnChangeListener {
        @Override
        public void onChange(SwitchButton sb, boolean state) {
        }
    }

    /**
     * Single click handler for the screen; it branches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.mSurfaceView) {
                if (isShowView) {
                    isShowView = false;
                    layout_Left_Menubar.setVisibility(View.INVISIBLE);
                    iv_Main_Rotate.setVisibility(View.INVISIBLE);
                    iv_Main_Split_screen.setVisibility(View.INVISIBLE);
                    iv_Main_circular.setVisibility(View.INVISIBLE);
                } else {
                    isShowView = true;
                    // bringToFront draws the menu above the stream views, which may have been laid
                    // out over it.
                    layout_Left_Menubar.bringToFront();
                    layout_Left_Menubar.setVisibility(View.VISIBLE);
                    iv_Main_Rotate.setVisibility(View.VISIBLE);
                    iv_Main_Split_screen.setVisibility(View.VISIBLE);
                    iv_Main_circular.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.iv_main_lock) {
                // Locking hides nearly every control; unlocking brings them back, using the
                // version list below to decide which stay hidden.
                if (isShowView) {
                    iv_main_lock.setImageResource(R.drawable.play_lock);
                    isShowView = false;
                    iv_Main_Playback.setVisibility(View.INVISIBLE);
                    iv_Return.setVisibility(View.INVISIBLE);
                    layout_Left_Menubar.setVisibility(View.INVISIBLE);
                    iv_Main_Split_screen.setVisibility(View.INVISIBLE);
                    iv_playback.setVisibility(View.INVISIBLE);
                    iv_play_start.setVisibility(View.INVISIBLE);
                    layout_2.setVisibility(View.INVISIBLE);
                } else {
                    iv_main_lock.setImageResource(R.drawable.play_unlock);
                    isShowView = true;
                    isShowView1 = true;
                    iv_Main_Playback.setVisibility(View.VISIBLE);
                    layout_2.setVisibility(View.VISIBLE);
                    iv_Return.setVisibility(View.VISIBLE);
                    layout_Left_Menubar.setVisibility(View.VISIBLE);
                    // Versions in this list keep the split-screen and playback buttons gone after
                    // unlocking.
                    if (StreamSelf.version == Y10 || StreamSelf.version == Y101 || StreamSelf.version == Y11 || StreamSelf.version == Y12 || StreamSelf.version == Y121 || StreamSelf.version == 27 || StreamSelf.version == 77 || StreamSelf.version == Y122 || !Apps.misBattery) {
                        iv_Main_Split_screen.setVisibility(View.GONE);
                        iv_Main_Playback.setVisibility(View.GONE);
                    } else {
                        iv_Main_Split_screen.setVisibility(View.VISIBLE);
                    }
                    if (StreamSelf.version == Y10 || StreamSelf.version == Y101 || StreamSelf.version == Y11 || StreamSelf.version == Y12 || StreamSelf.version == Y121 || StreamSelf.version == 27 || StreamSelf.version == 77 || StreamSelf.version == Y122 || !Apps.misBattery) {
                        iv_Main_TakeVideo.setVisibility(View.VISIBLE);
                        iv_Main_image.setVisibility(View.VISIBLE);
                        iv_play_start.setVisibility(View.VISIBLE);
                        iv_playback.setVisibility(View.VISIBLE);
                    } else {
                        // While the Camera2 preview is up, unlocking leaves the stream controls
                        // hidden.
                        if (Camera2) {
                            iv_Main_TakeVideo.setVisibility(View.INVISIBLE);
                            iv_Main_image.setVisibility(View.INVISIBLE);
                            iv_playback.setVisibility(View.INVISIBLE);
                            iv_play_start.setVisibility(View.INVISIBLE);
                        } else {
                            iv_playback.setVisibility(View.VISIBLE);
                            iv_play_start.setVisibility(View.VISIBLE);
                        }
                    }

                }
            } else if (id == R.id.iv_Main_TakePhoto) {
                // The button is disabled for 1 second to drop repeated taps, then re-enabled from
                // the handler.
                iv_Main_TakePhoto.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_Main_TakePhoto.setEnabled(true);
                    }
                }, 1000);
                // On Y11 and version 27 the button sends the next PWM value and shows the matching
                // icon instead of taking a photo.
                if (StreamSelf.version == Y11||StreamSelf.version==27) {
                    // cycles the PWM level 0 -> 50 -> 70 -> 100 -> 0
                    if (mLevel == 0) {
                        mLevel += 1;
                        mCmdParams.cmdType = CmdSocket.CMD_SET_PWM;
                        mCmdParams.pwm_value = 50;
                        Apps.cmdSocket.sendCommand(mCmdParams);
                        iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock);
                    } else if (mLevel == 1) {
                        mLevel += 1;
                        mCmdParams.cmdType = CmdSocket.CMD_SET_PWM;
                        mCmdParams.pwm_value = 70;
                        Apps.cmdSocket.sendCommand(mCmdParams);
                        iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock1);
                    } else if (mLevel == 2) {
                        mLevel += 1;
                        mCmdParams.cmdType = CmdSocket.CMD_SET_PWM;
                        mCmdParams.pwm_value = 100;
                        Apps.cmdSocket.sendCommand(mCmdParams);
                        iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock2);
                    } else {
                        mLevel = 0;
                        mCmdParams.cmdType = CmdSocket.CMD_SET_PWM;
                        mCmdParams.pwm_value = 0;
                        Apps.cmdSocket.sendCommand(mCmdParams);
                        iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock_close);
                    }
                } else {
                    // Camera2 capture is asynchronous, so the photo list is reloaded 1 second
                    // later, after the reader callback has had time to write the file.
                    if (Camera2) {
                        takePicture();
                        // Waits 500 ms on the calling thread before going on.
                        SystemClock.sleep(500);
                        iv_Main_TakePhoto.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Setting the adapter again rebuilds the pages from the newly
                                // assigned photoList.
                                photoList = PathConfig.getImagesList(new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Photos"));
                                mViewPager.setAdapter(viewPagerAdapter);
                            }
                        }, 1000);

                    } else {
                        // Stream photo: pause 500 ms, then rescan the Photos folder and rebuild
                        // the pager.
                        mStreamSelf.takePhoto();
                        SystemClock.sleep(500);
                        photoList = PathConfig.getImagesList(new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Photos"));
                        mViewPager.setAdapter(viewPagerAdapter);
                    }
                    // main_iamge2 is shown for 200 ms as capture feedback.
                    main_iamge2.setVisibility(View.VISIBLE);
                    iv_Main_TakePhoto.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            main_iamge2.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            } else if (id == R.id.iv_Main_TakeVideo) {
                // Same 1-second lockout as the photo button.
                iv_Main_TakeVideo.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_Main_TakeVideo.setEnabled(true);
                    }
                }, 1000);
                // On these versions a click stops an ongoing recording and otherwise takes a
                // photo; recording is started by the long press set in onCreate.
                if (StreamSelf.version == Y11||StreamSelf.version==27) {
                    if (mStreamSelf.getIsRecording()) {
                        mStreamSelf.takeRecord();
                    } else {
                        mStreamSelf.takePhoto();
                        SystemClock.sleep(500);
                        photoList = PathConfig.getImagesList(new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Photos"));
                        mViewPager.setAdapter(viewPagerAdapter);
                        main_iamge2.setVisibility(View.VISIBLE);
                        iv_Main_TakePhoto.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                main_iamge2.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                } else {
                    // On other versions each click calls takeRecord, which starts or stops
                    // recording through StreamSelf.
                    mStreamSelf.takeRecord();
                }
            } else if (id == R.id.iv_Main_Playback) {
                // A circular device goes back to circular mode whenever this button is pressed.
                if (Apps.mIsCircular) {
                    Apps.mSetCircular = true;
                }
                // Camera2 true means the phone camera preview replaces the stream view. Each
                // switch on adds the holder callback that the switch off removes.
                if (Camera2 == false) {
                    // Showing the preview hides the stream view and its controls, and sizes the
                    // preview at 4:3 portrait.
                    iv_Main_TakeVideo.setVisibility(View.INVISIBLE);
                    iv_Main_image.setVisibility(View.INVISIBLE);
                    iv_playback.setVisibility(View.INVISIBLE);
                    iv_play_start.setVisibility(View.INVISIBLE);
                    Camera2 = true;
                    mSurfaceView.setVisibility(View.GONE);
                    mSurfaceView1.setVisibility(View.VISIBLE);
                    // For example, w = 1080 gives h = 1440, since 1080 × 1.3333334 is just above
                    // 1440 and the cast drops the fraction.
                    int w = screenWidth;
                    int h = (int) (w * 1.3333334f);
                    Log.e(TAG, " w * h" + w + " " + h);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                    lp.gravity = Gravity.CENTER;
                    mSurfaceView1.setLayoutParams(lp);
                    mSurfaceHolder = mSurfaceView1.getHolder();
                    mSurfaceHolder.setKeepScreenOn(true);
                    // The callback is kept in mPreviewCallback so the exit branch can remove this
                    // exact instance.
                    mSurfaceHolder.addCallback(mPreviewCallback = new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holer) {

                        }

                        // The camera is opened from surfaceChanged, when the surface has a size,
                        // rather than from surfaceCreated; without permission it only asks for it.
                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                            } else {
                                Log.e(TAG, "iv_Main_Playback1111");
                                initCamera2();
                            }
                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                            if (mCameraDevice != null) {
                                mCameraDevice.close();
                                mCameraDevice = null;
                            }
                        }
                    });
                } else {
                    // Leaving the preview while in split mode switches to rectangle mode.
                    if (!isSplit_screen) {
                        Apps.mSetCircular = false;
                    }
                    mCamera2Rec = false;
                    iv_Main_TakeVideo.setVisibility(View.VISIBLE);
                    iv_Main_image.setVisibility(View.VISIBLE);
                    iv_playback.setVisibility(View.VISIBLE);
                    iv_play_start.setVisibility(View.VISIBLE);
                    Camera2 = false;
                    mSurfaceView.setVisibility(View.VISIBLE);
                    mSurfaceView1.setVisibility(View.GONE);
                    // The device is closed here as well; the null check covers the case where
                    // surfaceDestroyed already closed it.
                    mSurfaceHolder.removeCallback(mPreviewCallback);
                    if (mCameraDevice != null) {
                        mCameraDevice.close();
                        mCameraDevice = null;
                    }
                }
            } else if (id == R.id.iv_Main_Rotate) {
                // Rotate forces rectangle mode and leaves split mode first, then sizes the view
                // for the current rotation.
                Apps.mSetCircular = false;

                // Split mode is undone the same way as in the split-screen button: 4:3 view, pager
                // and labels gone.
                if (!isSplit_screen) {
                    iamge_text.setVisibility(View.GONE);
                    isSplit_screen = true;
                    iv_Main_Rotate.setEnabled(true);
                    LinearLayout.LayoutParams lpf = new LinearLayout.LayoutParams(screenWidth, screenWidth * 480 / 640);
                    mSurfaceView.setLayoutParams(lpf);
                    linearLayout.setVisibility(View.GONE);
                    iamge_text1.setVisibility(View.GONE);
                }
                {
                    int w = screenWidth;
                    int h = screenHeight;
                    // 0 and 180 give a 4:3 landscape box, for example 1080 by 810; 90 and 270 give
                    // 3/4 of the height by 80% of it, for example 1755 by 1872 on a 2340 px tall
                    // screen.
                    int angle = mSurfaceView.getRotate();
                    switch (angle) {
                        case 0:
                            w = screenWidth;
                            h = screenWidth * 480 / 640;
                            break;
                        case 90:
                            w = screenHeight * 480 / 640;
                            h = (int) (screenHeight * 0.8);
                            break;
                        case 180:
                            w = screenWidth;
                            h = screenWidth * 480 / 640;
                            break;
                        case 270:
                            w = screenHeight * 480 / 640;
                            h = (int) (screenHeight * 0.8);
                            break;
                        // Any other angle keeps the full screenWidth by screenHeight set above.
                        default:
                            break;
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                    lp.gravity = Gravity.CENTER;
                    mSurfaceView.setLayoutParams(lp);
                }
            } else if (id == R.id.iv_Main_Setting) {
                startIntent(MainActivity.this, SetActivity.class);
            } else if (id == R.id.iv_Main_Split_screen) {
                // Entering split mode parses the stored resolution text "W*H" and sizes the view
                // to hold two half-width frames stacked.
                if (isSplit_screen) {
                    iv_show_view.setVisibility(View.GONE);
                    iamge_text.setVisibility(View.VISIBLE);
                    if (Apps.mIsCircular) {
                        Apps.mSetCircular = false;
                    }
                    isSplit_screen = false;
                    // Half of the screen width is the width of one frame in split mode.
                    int width = screenWidth / 2;
                    String resolution = SwitchConfig.readResolutionStr(getApplicationContext());
                    int position = resolution.indexOf("*");
                    int resolution_width = Integer.parseInt(resolution.substring(0, position));
                    int resolution_height = Integer.parseInt(resolution.substring(position + 1, resolution.length()));
                    int height = 0;
                    if (resolution_width != 0) {
                        // For example, "1280*720" on a 1080 px wide screen gives 720 × 540 / 1280
                        // = 303 after integer division, so the view is 1080 by 606.
                        height = resolution_height * (screenWidth / 2) / resolution_width;
                    } else {
                        // A stored width of 0 falls back to 4:3: 540 × 480 / 640 = 405 for a 1080
                        // px screen.
                        height = screenWidth / 2 * 480 / 640;
                    }
                    // Twice the frame height, so two frames fit one above the other.
                    LinearLayout.LayoutParams lpf = new LinearLayout.LayoutParams(screenWidth, height * 2);
                    mSurfaceView.setLayoutParams(lpf);
                    linearLayout.setVisibility(View.VISIBLE);
                    iamge_text1.setVisibility(View.VISIBLE);
                } else {
                    if (Apps.mIsCircular) {
                        Apps.mSetCircular = true;
                    }
                    iv_show_view.setVisibility(View.VISIBLE);
                    iamge_text.setVisibility(View.GONE);
                    isSplit_screen = true;
                    iv_Main_Rotate.setEnabled(true);
                    LinearLayout.LayoutParams lpf = new LinearLayout.LayoutParams(screenWidth, screenWidth * 480 / 640);
                    mSurfaceView.setLayoutParams(lpf);
                    linearLayout.setVisibility(View.GONE);
                    iamge_text1.setVisibility(View.GONE);
                }
            } else if (id == R.id.iv_Main_Full_screen) {
                // Swaps between portrait and landscape; any other reported orientation leaves the
                // request unchanged.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (id == R.id.iv_Main_circular) {
                // Split mode is left first, as in Rotate.
                if (!isSplit_screen) {
                    iamge_text.setVisibility(View.GONE);
                    isSplit_screen = true;
                    iv_Main_Rotate.setEnabled(true);
                    LinearLayout.LayoutParams lpf = new LinearLayout.LayoutParams(screenWidth, screenWidth * 480 / 640);
                    mSurfaceView.setLayoutParams(lpf);
                    linearLayout.setVisibility(View.GONE);
                    iamge_text1.setVisibility(View.GONE);
                }
                // Toggles circular mode: a screenWidth square for circular, or a 4:3 box with
                // rotation reset for rectangle. The outline provider is not changed here.
                if (!Apps.mSetCircular) {
                    Apps.mSetCircular = true;
                    int w = screenWidth;
                    int h = screenWidth;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                    mSurfaceView.setLayoutParams(lp);
                } else {
                    Apps.mSetCircular = false;
                    int w = screenWidth;
                    int h = w * 480 / 640;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                    mSurfaceView.setLayoutParams(lp);
                    mSurfaceView.setRotate(0);
                }
            } else if (id == R.id.btn_lin) {
                // A new CmdParams replaces the shared one before the light command is sent, and
                // later PWM clicks reuse this new instance.
                mCmdParams = Apps.cmdSocket.new CmdParams();
                mCmdParams.cmdType = CmdSocket.CMD_LIGHT;
                Apps.cmdSocket.sendCommand(mCmdParams);
            } else if (id == R.id.iv_Main_image) {
                // In stored rectangle mode, outside the Y12 group, each tap turns the picture the
                // other way, -90 then 90, and swaps the arrow icon.
                if (SwitchConfig.readModel(MainActivity.this) && StreamSelf.version != Y121 && StreamSelf.version != Y122 && StreamSelf.version != Y12) {
                    angle = false;
                    if (!angle1) {
                        angle1 = true;
                        mSurfaceView.setRotate1(-90);
                        iv_Main_image.setImageResource(R.drawable.iv_rigth);
                    } else if (angle1) {
                        angle1 = false;
                        mSurfaceView.setRotate1(90);
                        iv_Main_image.setImageResource(R.drawable.iv_left);
                    }
                } else {
                    // Otherwise the tap only flips the static angle flag.
                    if (!angle) {
                        angle = true;
                    } else if (angle) {
                        angle = false;
                    }
                }
            } else if (id == R.id.iv_Return) {
                startIntent(MainActivity.this, HomePagerActivity.class);
            } else if (id == R.id.iv_show_view) {
                // Acts only while the controls are unlocked, and toggles a second hide state that
                // also hides the lock button.
                if (isShowView) {
                    // Hides the same controls as locking, plus the lock button itself.
                    if (isShowView1) {
                        iv_main_lock.setVisibility(View.INVISIBLE);
                        isShowView1 = false;
                        iv_Main_Playback.setVisibility(View.INVISIBLE);
                        iv_Return.setVisibility(View.INVISIBLE);
                        layout_Left_Menubar.setVisibility(View.INVISIBLE);
                        iv_Main_Split_screen.setVisibility(View.INVISIBLE);
                        iv_playback.setVisibility(View.INVISIBLE);
                        iv_play_start.setVisibility(View.INVISIBLE);
                        layout_2.setVisibility(View.INVISIBLE);
                    } else {
                        iv_main_lock.setVisibility(View.VISIBLE);
                        isShowView1 = true;
                        iv_Main_Playback.setVisibility(View.VISIBLE);
                        iv_Return.setVisibility(View.VISIBLE);
                        layout_Left_Menubar.setVisibility(View.VISIBLE);
                        layout_2.setVisibility(View.VISIBLE);
                        // Versions in this list keep the split-screen and playback buttons gone
                        // when shown again.
                        if (StreamSelf.version == Y10 || StreamSelf.version == Y101|| StreamSelf.version==27 || StreamSelf.version == Y11 || StreamSelf.version == Y12 || StreamSelf.version == Y121 || StreamSelf.version == Y9 || StreamSelf.version == 77 || !Apps.misBattery) {
                            iv_Main_Split_screen.setVisibility(View.GONE);
                            iv_Main_Playback.setVisibility(View.GONE);
                        } else {
                            iv_Main_Split_screen.setVisibility(View.VISIBLE);
                        }

                        if (StreamSelf.version == Y10 || StreamSelf.version == Y101|| StreamSelf.version==27 || StreamSelf.version == Y11 || StreamSelf.version == Y12 || StreamSelf.version == Y121 || StreamSelf.version == Y9 || StreamSelf.version == 77 || !Apps.misBattery) {
                            iv_Main_TakeVideo.setVisibility(View.VISIBLE);
                            iv_Main_image.setVisibility(View.VISIBLE);
                            iv_play_start.setVisibility(View.VISIBLE);
                            iv_playback.setVisibility(View.VISIBLE);
                        } else {
                            if (Camera2) {
                                iv_Main_TakeVideo.setVisibility(View.INVISIBLE);
                                iv_Main_image.setVisibility(View.INVISIBLE);
                                iv_playback.setVisibility(View.INVISIBLE);
                                iv_play_start.setVisibility(View.INVISIBLE);
                            } else {
                                iv_playback.setVisibility(View.VISIBLE);
                                iv_play_start.setVisibility(View.VISIBLE);
                            }
                        }


                    }
                }
            } else if (id == R.id.iv_play_start) {
                // On the listed versions this button toggles the Camera2 preview; on others it
                // toggles play and pause.
                if (StreamSelf.version == Y9 || StreamSelf.version == 77 || !Apps.misBattery || StreamSelf.version == Y10 || StreamSelf.version == Y101 || StreamSelf.version==27 || StreamSelf.version == Y11 || StreamSelf.version == Y12 || StreamSelf.version == Y121|| StreamSelf.version == Y122 ) {
                    if(!Camera2){
                        Camera2 = true;
                        mSurfaceView1.setVisibility(View.VISIBLE);
                        int w = screenWidth;
                        int h = screenWidth;
                        Log.e(TAG, " w * h" + w + " " + h);
                        // The square preview is shortened by the navigation bar height when the
                        // device has one, for example 1080 by 954 with a 126 px bar.
                        if (checkDeviceHasNavigationBar(MainActivity.this)) {
                            h=h-getNavigationBarHeight();
                        }
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                        // This path does not hide mSurfaceView; only mSurfaceView1 is made
                        // visible.
                        mSurfaceView1.setLayoutParams(lp);
                        mSurfaceHolder = mSurfaceView1.getHolder();
                        mSurfaceHolder.setKeepScreenOn(true);
                        mSurfaceHolder.addCallback(mPreviewCallback = new SurfaceHolder.Callback() {
                            @Override
                            public void surfaceCreated(SurfaceHolder holer) {
                            }

                            @Override
                            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                                } else {
                                    Log.e(TAG, "iv_Main_Playback1111");
                                    initCamera2();
                                }
                            }

                            @Override
                            public void surfaceDestroyed(SurfaceHolder holder) {
                                if (mCameraDevice != null) {
                                    mCameraDevice.close();
                                    mCameraDevice = null;
                                }
                            }
                        });
                    }else{
                        // Same exit steps as the playback button: rectangle mode in split, stream
                        // view back, callback removed, device closed.
                        if (!isSplit_screen) {
                            Apps.mSetCircular = false;
                        }
                        mCamera2Rec = false;
                        Camera2 = false;
                        mSurfaceView.setVisibility(View.VISIBLE);
                        mSurfaceView1.setVisibility(View.GONE);
                        mSurfaceHolder.removeCallback(mPreviewCallback);
                        if (mCameraDevice != null) {
                            mCameraDevice.close();
                            mCameraDevice = null;
                        }
                    }
                } else {
                    // Only the icon and isPlay change here.
                    if (isPlay) {
                        isPlay = false;
                        iv_play_start.setImageResource(R.drawable.iv_play_start);
                    } else {
                        iv_play_start.setVisibility(View.VISIBLE);
                        isPlay = true;
                        iv_play_start.setImageResource(R.drawable.iv_play_stop);
                    }

                }
            } else if (id == R.id.iv_playback) {
                startIntent(MainActivity.this, PlaybackActivity.class);
            } else if (id == R.id.btn_left) {
                // Circular mode clips the view with radius screenHeight / 2.
                Apps.mSetCircular = true;
                mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(screenHeight / 2));
                mSurfaceView.setClipToOutline(true);
                // The Y12 group only swaps the button backgrounds; other versions also reset
                // rotation, clear angle and store model false.
                if (StreamSelf.version == Y122 || StreamSelf.version == Y121 || StreamSelf.version == Y12) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.btn_left_select_back1);
                    btn_left.setBackground(nav_up);
                    nav_up = getResources().getDrawable(R.drawable.btn_right_back1);
                    btn_right.setBackground(nav_up);
                } else {
                    iv_Main_image.setImageResource(R.drawable.iv_main_image3);
                    mSurfaceView.setRotate(0);
                    angle = false;
                    SwitchConfig.writeModel(false, MainActivity.this);
                    Drawable nav_up = getResources().getDrawable(R.drawable.btn_left_select_back);
                    btn_left.setBackground(nav_up);
                    nav_up = getResources().getDrawable(R.drawable.btn_right_back);
                    btn_right.setBackground(nav_up);
                }
            } else if (id == R.id.btn_right) {
                // Rectangle mode. The Y12 group keeps rounded corners of screenHeight / 5.5, about
                // 425 px on a 2340 px tall screen; other versions use square corners and store
                // model true.
                Apps.mSetCircular = false;
                if (StreamSelf.version == Y122 || StreamSelf.version == Y121 || StreamSelf.version == Y12) {
                    mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider((float) (screenHeight / 5.5)));
                    mSurfaceView.setClipToOutline(true);
                    Drawable nav_up = getResources().getDrawable(R.drawable.main_sekect_back1);
                    btn_left.setBackground(nav_up);
                    nav_up = getResources().getDrawable(R.drawable.btn_right_select_back1);
                    btn_right.setBackground(nav_up);
                } else {
                    // These versions also turn the picture 90 degrees in rectangle mode, matching
                    // onCreate.
                    if (StreamSelf.version == Y9 || StreamSelf.version == 77 || !Apps.misBattery) {
                        mSurfaceView.setRotate1(90);
                        iv_Main_image.setImageResource(R.drawable.iv_left);
                    }
                    SwitchConfig.writeModel(true, MainActivity.this);
                    mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(0));
                    mSurfaceView.setClipToOutline(true);
                    Drawable nav_up = getResources().getDrawable(R.drawable.main_sekect_back);
                    btn_left.setBackground(nav_up);
                    nav_up = getResources().getDrawable(R.drawable.btn_right_select_back);
                    btn_right.setBackground(nav_up);
                }
            }
        }
    };

    /**
     * Created during construction on the main thread, so messages are handled on the main looper;
     * returning true marks each message handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message codes other than 19 come from the objects that onCreate hands this handler.
            switch (msg.what) {
                case 12:
                    startIntent(MainActivity.this, HomePagerActivity.class);
                    break;
                case 16:
                    // recording started
                    initTime();
                    // The label starts at REC:00:00:00 and the timer then updates it twice a
                    // second.
                    txt_Main_RecordTime.setVisibility(View.VISIBLE);
                    txt_Main_RecordTime.setText("REC:" + String.format("%02d", 0) + ":" + String.format("%02d", 0) + ":" + String.format("%02d", 0));
                    startShowTimer();
                    break;
                case 17:
                    // recording stopped
                    clearTime();
                    // Only the task is cancelled; the Timer stays available for the next
                    // recording.
                    if (showTimerTask != null) {
                        showTimerTask.cancel();
                    }
                    txt_Main_RecordTime.setVisibility(View.INVISIBLE);
                    break;
                case 18:
                    Toast.makeText(MainActivity.this, R.string.SD_card_full, Toast.LENGTH_LONG).show();
                    break;
                // Timer tick from ShowTimerTask every 500 ms.
                case 19:
                    setTime();
                    break;
                // Hides the background image that covers the stream view.
                case 20:
                    iv_Main_Background.setVisibility(View.GONE);
                    break;
                // If a recording is running this message stops it; otherwise it takes a stream
                // photo with the 200 ms feedback.
                case 21:
                    if (StreamSelf.isRecording) {
                        mStreamSelf.takeRecord();
                        break;
                    }
                    mStreamSelf.takePhoto();
                    main_iamge2.setVisibility(View.VISIBLE);
                    iv_Main_TakePhoto.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            main_iamge2.setVisibility(View.GONE);
                        }
                    }, 200);
                    break;
                // Both branches call takeRecord, so this message toggles recording.
                case 22:
                    if (StreamSelf.isRecording) {
                        mStreamSelf.takeRecord();
                        break;
                    }
                    mStreamSelf.takeRecord();
                    break;
                case 23:
                    // For example, zoom 2 becomes 1 and shows "Zoom +1"; at 0 nothing changes and
                    // "Zoom 0" is shown again for 1.5 seconds.
                    if (zoom > 0) {
                        zoom--;
                        switch (zoom) {
                            case 0:
                                zoomx = "Zoom 0";
                                break;
                            case 1:
                                zoomx = "Zoom +1";
                                break;
                            case 2:
                                zoomx = "Zoom +2";
                                break;
                            case 3:
                                zoomx = "Zoom Max";
                                break;
                            case -1:
                                zoomx = "Zoom -1";
                                break;
                            case -2:
                                zoomx = "Zoom -2";
                                break;
                            case -3:
                                zoomx = "Zoom Min";
                                break;
                        }
                    }
                    zoomtext.setText(zoomx);
                    zoomtext.setVisibility(View.VISIBLE);
                    zoomgone();
                    break;
                case 24:
                    // For example, zoom 2 becomes 3 and shows "Zoom Max"; at 3 the label is shown
                    // again unchanged.
                    if (zoom < 3) {
                        zoom++;
                        switch (zoom) {
                            case 0:
                                zoomx = "Zoom 0";
                                break;
                            case 1:
                                zoomx = "Zoom +1";
                                break;
                            case 2:
                                zoomx = "Zoom +2";
                                break;
                            case 3:
                                zoomx = "Zoom Max";
                                break;
                            case -1:
                                zoomx = "Zoom -1";
                                break;
                            case -2:
                                zoomx = "Zoom -2";
                                break;
                            case -3:
                                zoomx = "Zoom Min";
                                break;
                        }
                    }
                    zoomtext.setText(zoomx);
                    zoomtext.setVisibility(View.VISIBLE);

                    zoomgone();
                    break;
                case 33:
                    Toast.makeText(MainActivity.this, getString(R.string.str_set_setok), Toast.LENGTH_SHORT).show();
                    break;
                case 34:
                    Toast.makeText(MainActivity.this, getString(R.string.str_set_setfail), Toast.LENGTH_SHORT).show();
                    break;
                // msg.obj carries the battery percentage as an Integer, and arg1 carries a state
                // bit field read only for newer equipment.
                case 39: {
                    // battery level received
                    int pro = (int) msg.obj;
                    // While the version is still 0, a background thread asks the device for it, at
                    // most 5 times until message 40 resets StreamSelf.index.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (StreamSelf.version == 0 && StreamSelf.index < 5) {
                                StreamSelf.index++;
                                long remoteVersion = NativeLibs.nativeCmdGetRemoteVersion();
                                // The version sits in the high 32 bits; the second and third
                                // decimal digits become the code, so 1720 gives "72", which is
                                // Y12.
                                remoteVersion = remoteVersion >> 32;
                                String str = String.valueOf((int) remoteVersion);
                                // A value with at most two digits leaves the version at 0, so a
                                // later message tries again.
                                if (str.length() > 2) {
                                    StreamSelf.version = Integer.parseInt(str.substring(1, 3));
                                }
                            }
                        }
                    }).start();
                    // The model name is read once from the board info JSON; a parse error or a
                    // missing "model" key leaves it empty, so the next battery message tries
                    // again.
                    if ("".equals(Apps.model)) {
                        String boardInfo = NativeLibs.nativeCmdGetBoardInfo();
                        if (boardInfo != null && boardInfo.length() > 0) {
                            JSONObject object;
                            try {
                                object = new JSONObject(boardInfo);
                                Apps.model = object.getString("model");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (CmdSocket.newEquipment) {
                        // decimalToBinary returns base-2 digits, most significant first. For
                        // example, arg1 = 9 gives "1001", and arg1 = 0 gives an empty string.
                        String s = decimalToBinary(msg.arg1);
                        // Left-pads to 8 digits, for example "1001" to "00001001" and "" to
                        // "00000000"; s is not reassigned inside the loop, so the bound 8 -
                        // s.length() stays fixed.
                        String s1 = "";
                        if (s.length() < 8) {
                            for (int j = 0; j < 8 - s.length(); j++) {
                                s1 = s1 + "0";
                            }
                            s = s1 + s;
                        }
                        Log.e(TAG, "strState" + s);
                        // Both bits are counted from the right end, so they keep their meaning
                        // when arg1 is 256 or more and the string is longer than 8. For
                        // "00001001", charging (bit 0) and lowPower (bit 3) are both true.
                        boolean charging = "1".equals(s.substring(s.length() - 1, s.length()));
                        boolean lowPower = "1".equals(s.substring(s.length() - 4, s.length() - 3));
                        // The dialog needs 3 low reports in a row and mLowPower10 and mCharging
                        // both true. mLowPower10 then stays false until a report without the low
                        // bit, so the dialog is not shown again in the meantime.
                        if (lowPower) {
                            tmp++;
                            if (tmp == 3) {
                                tmp = 0;
                                // mCharging is written further down in this same message, so this
                                // check sees the value from the previous report: true when that
                                // report was not charging.
                                if (Apps.mLowPower10&&Apps.mCharging) {
                                    Log.e(TAG, "battery");
                                    Apps.mLowPower10 = false;
                                    connectHUD = new ConnectHUD1(MainActivity.this);
                                    connectHUD.show();
                                    connectHUD.setCancelable(true);
                                }
                            }
                        } else {
                            tmp = 0;
                            Apps.mLowPower10 = true;
                        }

                        // While charging, the charge icon is shown whatever the percentage, and
                        // mCharging is set false, which blocks the low-power dialog.
                        if (charging) {
                            if ("1".equals(s.substring(s.length() - 2, s.length() - 1))) {
                                Apps.mCharging = false;
                                iv_battery.setImageResource(R.drawable.battery_charge);
                            } else {
                                Apps.mCharging = false;
                                iv_battery.setImageResource(R.drawable.battery_charge);
                            }

                        } else {
                            Log.e(TAG, "battery" + pro);
                            Apps.mCharging = true;
                            // For example, 85 shows battery_80, 45 shows battery_30 and 25 shows
                            // battery_0.
                            if (pro >= 90) {
                                iv_battery.setImageResource(R.drawable.battery_100);
                            } else if (pro >= 80) {
                                iv_battery.setImageResource(R.drawable.battery_80);
                            } else if (pro >= 60) {
                                iv_battery.setImageResource(R.drawable.battery_60);
                            } else if (pro >= 40) {
                                iv_battery.setImageResource(R.drawable.battery_30);
                            } else if (pro >= 20) {
                                iv_battery.setImageResource(R.drawable.battery_0);
                            } else {
                                iv_battery.setImageResource(R.drawable.battery_0);
                            }
                        }
                    } else {
                        // Older equipment sends no state bits, so the icon comes from the
                        // percentage alone.
                        if (pro >= 90) {
                            iv_battery.setImageResource(R.drawable.battery_100);
                        } else if (pro >= 80) {
                            iv_battery.setImageResource(R.drawable.battery_80);
                        } else if (pro >= 60) {
                            iv_battery.setImageResource(R.drawable.battery_60);
                        } else if (pro >= 40) {
                            iv_battery.setImageResource(R.drawable.battery_30);
                        } else if (pro >= 20) {
                            iv_battery.setImageResource(R.drawable.battery_0);
                        } else {
                            iv_battery.setImageResource(R.drawable.battery_0);
                        }
                    }
                    iv_battery.setVisibility(View.VISIBLE);
                }
                break;
                // Counts failed battery reads; after 20 it resets the counters, allows the version
                // query to run again and hides the battery icon.
                case 40:
                    Apps.mReturnHome++;
                    if (Apps.mReturnHome >= 20) {
                        StreamSelf.index = 0;
                        Log.e(TAG, "GET_BATTERY_FAIL:" + Apps.mReturnHome);
                        tmp = 0;
                        Apps.mReturnHome = 0;
                        Apps.mLowPower10 = true;
                        iv_battery.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 49:
                    Toast.makeText(MainActivity.this, "Set the password ok!", Toast.LENGTH_SHORT).show();
                    break;
                // Shows the date text sent in msg.obj.
                case 53:
                    String str = (String) msg.obj;
                    tv_date.setText(str);
                    break;
                // Syncs mLevel with the PWM value the device reports, so the next photo click
                // continues the cycle from there; a value outside 0, 50, 70 and 100 leaves mLevel
                // unchanged.
                case 54:
                    int pwm = msg.arg1;
                    Log.e(TAG, "GET_PWM_OK:" + pwm);
                    if (pwm == 50) {
                        if (StreamSelf.version == Y11||StreamSelf.version==27) {
                            iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock);
                        }
                        mLevel = 1;
                    } else if (pwm == 70) {
                        if (StreamSelf.version == Y11||StreamSelf.version==27) {
                            iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock1);
                        }
                        mLevel = 2;
                    } else if (pwm == 100) {
                        if (StreamSelf.version == Y11||StreamSelf.version==27) {
                            iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock2);
                        }
                        mLevel = 3;
                    } else if (pwm == 0) {
                        if (StreamSelf.version == Y11||StreamSelf.version==27) {
                            iv_Main_TakePhoto.setImageResource(R.drawable.iv_shock_close);
                        }
                        mLevel = 0;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Registered in onStart and removed in onStop. Of the actions it listens to, only
     * CONNECTIVITY_ACTION is acted on.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both Wi-Fi and mobile changes clear the process binding and request Wi-Fi again;
            // Ethernet is only logged.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    int type = activeNetwork.getType();
                    String name = activeNetwork.getTypeName();
                    Log.e(TAG, "Name:" + name);
                    switch (type) {
                        case ConnectivityManager.TYPE_WIFI:
                            Log.d(TAG, "wifi:" + name);
                            // Unbinding first lets the process use the default network while the
                            // new request waits; if a request is already waiting,
                            // bindNetworkToWiFi returns without making another.
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            Log.d(TAG, "有网络:" + name);
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            Log.d(TAG, "有网络:" + name);
                            break;
                    }
                } else {
                    // With no active network the binding is cleared as well and Wi-Fi is requested
                    // again.
                    Log.d(TAG, "无网络");
                    unbindNetwork();
                    bindNetworkToWiFi(getApplicationContext());
                }
            }
        }
    };


    /**
     * After the settings screen has changed the resolution, clears SetActivity.hasSetResolution
     * once the 500 ms delay and a further 300 ms pause inside the runnable have passed.
     */
    private void scaleSurfaceView() {
        SwitchConfig.readResolution(getApplicationContext());
        if (SetActivity.hasSetResolution) {
            mSurfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(300);
                    SetActivity.hasSetResolution = false;
                }
            }, 500);

        }
    }


    /**
     * Starts from the framework bool config_showNavigationBar, then lets the system property
     * qemu.hw.mainkeys override it: "1" means no bar and "0" means a bar.
     */
    public static boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        // getIdentifier returns 0 when the resource does not exist, in which case the result stays
        // false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The property is read by reflection; any failure leaves the resource value as the answer.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * Reads the framework dimen navigation_bar_height in pixels; it is called only after
     * checkDeviceHasNavigationBar has returned true.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.e("dbw", "Navi height:" + height);
        return height;
    }

    /**
     * Builds the binary digits by prepending n % 2 and halving n each step; for example, 6 gives
     * 0, then 1, then 1, which reads "110".
     */
    public static String decimalToBinary(int n) {
        String r = "";
        while (n != 0) {
            r = (n % 2) + r;
            n = n / 2;
        }
        return r;
    }

    /**
     * Each call schedules its own hide 1.5 seconds later without cancelling earlier ones, so an
     * earlier press can hide the label shown by a later press.
     */
    private void zoomgone() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                zoomtext.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * Records the current second so setTime can count each change from here.
     */
    private void initTime() {
        recTime = 0;
        Time t = new Time();
        t.setToNow();
        second = t.second;
    }

    /**
     * Called every 500 ms; each time the wall-clock second differs from the last one seen, one
     * second is added to recTime.
     */
    private void setTime() {
        Time t = new Time();
        t.setToNow();
        int sec1 = t.second;
        // Sampling twice a second lets each change of second be seen; every observed change adds
        // exactly one.
        if (second != sec1) {
            second = sec1;
            recTime++;
            // The three fields print as hours:minutes:seconds. For example, recTime = 3725 gives
            // REC:01:02:05.
            int h = recTime / 3600;
            int m = (recTime % 3600) / 60;
            int s = (recTime) % 60;
            txt_Main_RecordTime.setText("REC:" + String.format("%02d", h) + ":"
                    + String.format("%02d", m) + ":" + String.format("%02d", s));
        }
    }

    /**
     * Only second is reset; recTime keeps its value until the next initTime.
     */
    private void clearTime() {
        second = 0;
    }

    /**
     * Cancels any running task first so only one task ticks, then ticks every 500 ms starting
     * after 500 ms.
     */
    private void startShowTimer() {
        if (showTimer != null) {
            if (showTimerTask != null) {
                showTimerTask.cancel();
            }
        }
        showTimerTask = new ShowTimerTask();
        showTimer.schedule(showTimerTask, 500, 500);
    }

    /**
     * Rescans the Photos folder on a background thread and then sends message 0.
     */
    private void getPhotoVideoList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                photoList.clear();
                photoList = PathConfig.getImagesList(new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Photos"));
                Log.e(TAG, "images size:" + photoList.size());
                handler.sendEmptyMessage(SCAN_OK);
            }
        }).start();
    }

    /**
     * Stops the stream, then after 500 ms starts the target with the extra "activity" set to
     * "MainActivity" and finishes this activity, so it is not left on the back stack.
     */
    private void startIntent(final Activity activity, final Class<?> cls) {
        mStreamSelf.stopStream();
        iv_Main_TakeVideo.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, cls);
                intent.putExtra("activity", "MainActivity");
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    /**
     * Back goes to the home screen through startIntent; returning true keeps the default back
     * handling from running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mStreamSelf.stopStream();
            startIntent(MainActivity.this, HomePagerActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages are full-size PhotoViews of the paths in photoList, loaded through the shared image
     * loader.
     */
    class SamplePagerAdapter1 extends PagerAdapter {
        private List<String> list;
        private LayoutInflater inflater = getLayoutInflater();
        /**
         * How many more getItemPosition calls should answer POSITION_NONE after
         * notifyDataSetChanged.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            // The list is refreshed here; instantiateItem reads list, which works because the
            // pager asks for the count before it creates pages.
            list = photoList;
            Log.e(TAG, "list" + list.size());
            return list.size();
        }


        /**
         * Setting mChildCount to the item count makes every existing page be destroyed and
         * rebuilt, since the default answer POSITION_UNCHANGED would keep the old pages.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * Answers POSITION_NONE for as many calls as there were items, then falls back to the
         * default answer.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public View instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.item_imagepager, view, false);
            PhotoView image = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            String fileUrl = Uri.fromFile(new File(list.get(position))).toString();
            imageLoader.displayImage(fileUrl, image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The toast text depends on the failure type; the spinner is hidden after both
                    // a failure and a completed load.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });


            image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View arg0, float arg1, float arg2) {
                }
            });


            // Inserted at index 0; the pager orders pages by position, not by child index.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        /**
         * Removes the page view that instantiateItem returned.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The page view itself is the key object, so the match is by identity.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * A press without movement takes a photo, or stops a running recording, on release; the first
     * ACTION_MOVE starts recording and sets mAction so the release does nothing more.
     */
    private View.OnTouchListener buttonListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Returning true for every event consumes the whole touch sequence, so no click is
            // delivered for it.
            if (action == MotionEvent.ACTION_UP) {
                if (!mAction) {
                    if (mStreamSelf.getIsRecording()) {
                        mStreamSelf.takeRecord();
                    } else {
                        mStreamSelf.takePhoto();
                        SystemClock.sleep(500);
                        photoList = PathConfig.getImagesList(new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Photos"));
                        mViewPager.setAdapter(viewPagerAdapter);
                        main_iamge2.setVisibility(View.VISIBLE);
                        iv_Main_TakePhoto.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                main_iamge2.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                    Log.e("MainActivity", "ACTION_UP");
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                Log.e("MainActivity", "ACTION_DOWN");
                mAction = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (!mAction) {
                    mAction = true;
                    mStreamSelf.takeRecord();
                }
                Log.e("MainActivity", "ACTION_MOVE");
            }
            return true;
        }
    };


    private static final String KWS_SEARCH = "wakeup";

    private static final String KEYPHRASE = "小宝";


    /**
     * Binding and receiver registration here pair with the unregister in onStop, so each start
     * registers exactly once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindNetworkToWiFi(getApplicationContext());
        initReceiver();
    }

    /**
     * Stops the stream and removes the receiver registered in onStart; onResume restarts the
     * stream when the screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mStreamSelf.stopStream();
        mCamera2Rec=false;
        unregisterReceiver(netReceiver);
        angle = false;
        isPlay=true;
        Log.e(TAG, "onstop");
    }

    /**
     * Releases what the activity still owns: the stream, the timer, the recorder, and the reader
     * with its camera thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStreamSelf.destroy();
        showTimer.cancel();
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            childHandler.getLooper().quitSafely();
        }
    }

    /**
     * Returns the text "null", not a null reference, when no language has been stored.
     */
    private String getDefaultLanguage() {
        SharedPreferences pref = getSharedPreferences("DefaultLanguage", MODE_PRIVATE);
        return pref.getString("DefaultLanguage", "null");
    }

    /**
     * commit writes synchronously, so the value is on disk when the call returns.
     */
    private void setDefaultResolution(String resolution) {
        SharedPreferences pref = getSharedPreferences("DefaultResolution", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("DefaultResolution", resolution);
        editor.commit();
    }

    /**
     * Listens for Ethernet, connectivity and Wi-Fi changes, though the receiver acts only on
     * CONNECTIVITY_ACTION.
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
     * Requests a Wi-Fi network unless a request is still waiting. On the first onAvailable, the
     * whole process is bound to it, so its sockets go over Wi-Fi even when another network is the
     * default.
     */
    private void bindNetworkToWiFi(Context context) {
        if (networkCallback != null) {
            return;
        }
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Asks only for a network with Wi-Fi transport, so a mobile network never satisfies the
        // request.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest build = builder.build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Log.e("Apps", "Find the network....");
                connectivityManager.bindProcessToNetwork(network);
                // Unregistering inside onAvailable makes each request bind at most once. The next
                // call to this method registers a fresh callback.
                connectivityManager.unregisterNetworkCallback(this);
                networkCallback = null;
            }
        };
        connectivityManager.requestNetwork(build, networkCallback);
    }

    /**
     * Binding to null returns the process to the system default network.
     */
    private void unbindNetwork() {
        if (connectivityManager != null) {
            connectivityManager.bindProcessToNetwork(null);
        }
    }

}
