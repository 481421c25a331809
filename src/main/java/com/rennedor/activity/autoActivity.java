/*
 * Settings sub-screen that shows the app version and two rows, one opening the SDK sharing list
 * and one the personal information list. Each of these navigations, and Back, starts the next
 * screen and finishes this one.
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

public class autoActivity extends Activity {
    private ImageView iv_Return;

    private TextView tv_version;

    private RelativeLayout SDK_Sharing_Checklist_layout;
    private RelativeLayout List_of_Personal_Information_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityauto);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        iv_Return = findViewById(R.id.iv_return);

        tv_version = findViewById(R.id.tv_version);

        SDK_Sharing_Checklist_layout = findViewById(R.id.SDK_Sharing_Checklist_layout);//"SDK Sharing Checklist"
        List_of_Personal_Information_layout = findViewById(R.id.List_of_Personal_Information_layout);//"List of Personal Information"


        SDK_Sharing_Checklist_layout.setOnClickListener(clickListener);//第三方SDK共享清单
        List_of_Personal_Information_layout.setOnClickListener(clickListener);//个人信息收集清单


        // getVersionName returns null when the package lookup fails, and the text then reads
        // "V:null".
        tv_version.setText("V:" + getVersionName(autoActivity.this));

        iv_Return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               autoActivity.this.onBackPressed();
            }
        });
    }

    //返回
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Back starts a new SetingActivity after finishing this one, so the user always lands on
        // the settings screen.
        startActivity(new Intent(autoActivity.this, SetingActivity.class));
    }

    //点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //  进入第三方SDK共享清单页面
            if (v.getId() == R.id.SDK_Sharing_Checklist_layout) {
                startIntent(autoActivity.this, SharingChecklistActivity.class);
            }
            // 进入个人信息收集清单页面
            else if (v.getId() == R.id.List_of_Personal_Information_layout) {
                startIntent(autoActivity.this, PersonalInfoActivity.class);
            }


        }
    };

    private void startIntent(Activity activity, Class<?> classes) {
        startActivity(new Intent(activity, classes));
        // Finishing here keeps this screen from staying under the list page that was opened.
        finish();
    }

    /**
     * 得到版本名称
     *
     * @param context
     * @return
     */
    public String getVersionName(Context context) {
        //获取包管理者
        PackageManager pm = context.getPackageManager();
        try {
            // Flags of 0 request only the basic package info, which already includes versionName.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
