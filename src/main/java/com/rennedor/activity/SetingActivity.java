/*
 * Settings screen that binds a back arrow and five menu rows to one shared click listener, which
 * picks a destination screen by view id. Most branches go through startIntent, which starts the
 * target and then finishes this screen, so leaving a target does not return here. The back arrow
 * and the system back key both lead to HomePagerActivity. getVersionName reads the installed
 * package's versionName and yields null when the lookup fails.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennedor.john.hdwifi.R;

public class SetingActivity extends Activity {

    private ImageView iv_return;//返回键

    private RelativeLayout about_layout;//关于我们

    private RelativeLayout course_layout;//帮助教程

    private RelativeLayout language_layout;//语言设置

    private RelativeLayout device_layout;//设备说明

    private RelativeLayout res_layout;//资源与条款

    private TextView tv_version;//关于版本号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activityseting);
        // Passes a brightness of 0.8f for this activity to ScreenUtils.setScreenBrightness.
        ScreenUtils.setScreenBrightness(this,0.8f);
        //获取ID号
        iv_return = (ImageView) findViewById(R.id.iv_return);
        language_layout = (RelativeLayout) findViewById(R.id.language_layout);
        about_layout = (RelativeLayout) findViewById(R.id.about_layout);
        course_layout = (RelativeLayout) findViewById(R.id.course_layout);
        device_layout = (RelativeLayout) findViewById(R.id.device_layout);
        res_layout = (RelativeLayout) findViewById(R.id.res_layout);
        tv_version = (TextView) findViewById(R.id.tv_version);


        //点击事件
        iv_return.setOnClickListener(clickListener);
        language_layout.setOnClickListener(clickListener);
        about_layout.setOnClickListener(clickListener);
        course_layout.setOnClickListener(clickListener);
        device_layout.setOnClickListener(clickListener);
        res_layout.setOnClickListener(clickListener);
    }

    /**
     * 监听事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_return) {//点击返回键返回
                startIntent(SetingActivity.this, HomePagerActivity.class);
            } else if (id == R.id.language_layout) {//点击语言
                startIntent(SetingActivity.this, LanguageActivity.class);
            } else if (id == R.id.about_layout) {//点击关于我们
                startIntent(SetingActivity.this, autoActivity.class);
            } else if (id == R.id.course_layout) {//点击帮助教程
                // Unlike the other branches, this one finishes before starting the next screen,
                // and it sends HpleActivity the extra "acticity" with value "2".
                finish();
                Intent intent = new Intent();
                intent.putExtra("acticity", "2");
                intent.setClass(SetingActivity.this, HpleActivity.class);
                startActivity(intent);
            } else if (id == R.id.res_layout) {//点击资源与条款
                startIntent(SetingActivity.this, PolicyActivity.class);
            } else if (id == R.id.device_layout) {//点击设备说明
                startIntent(SetingActivity.this, DeviceActivity.class);
            }
        }
    };

    /**
     * 因为多次开启页面所以抽取方法
     *
     * @param startClass
     */
    private void startIntent(Activity activity, Class<?> startClass) {
        Intent intent = new Intent(activity, startClass);
        startActivity(intent);
        finish();
    }

    /**
     * 返回给系统方法
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens HomePagerActivity through startIntent rather than
        // only closing this screen.
        startIntent(SetingActivity.this, HomePagerActivity.class);
    }

    /**
     * 获取版本号
     * @param context
     * @return
     */
    public String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            // Flag 0 asks for the basic package info, which is enough to read versionName.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup the stack trace is printed and name stays null, so a caller must
            // handle a null result.
            e.printStackTrace();
        }
        return name;
    }
}
