/*
 * Shows a scaling splash image and, after a 2-second delay, either asks the user to accept the
 * privacy terms or goes straight on if they were accepted before. Acceptance is kept as
 * "isAllowed" in the "data" preferences. Once it is true, the same steps run: analytics is started
 * with automatic page collection, the ad holder is initialised, and either CSJSplashActivity or
 * MainActivity is opened, chosen by SpUtil.getAd. The splash then finishes. Declining only stores
 * false and opens nothing. A background thread calls SpUtil.getAdFlag while the animation plays.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnotec.increase.height.heightincrease.MainActivity;
import com.talnotec.increase.height.heightincrease.ad.TTAdManagerHolder;
import com.talnotec.increase.height.heightincrease.privacy.AgreementDialog;
import com.talnotec.increase.height.heightincrease.privacy.SpUtil;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.obroro.heightincrease.R;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    ImageView mIcon;
    /**
     * Created on the UI thread with the activity, so posted tasks run there and may show dialogs
     * and start activities; onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    ImageView mSplash;
    MyDB myDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        QMUIStatusBarHelper.translucent(this);
        myDB = new MyDB(this);
        // Both flags are reset to true on every launch of the splash; only a tap on the icon turns
        // OK back off.
        myDB.setOK(true);
        myDB.setShowRate(true);
        mIcon = findViewById(R.id.img_icon_app);
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDB.setOK(false);
            }
        });

        mSplash = findViewById(R.id.img_splash);
        Animation scaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        // Keeps the image at its final scaled size after the animation ends instead of snapping
        // back.
        scaleUp.setFillAfter(true);
        // Not joined, so it may or may not have finished when the delayed task later reads
        // SpUtil.getAd; its return value is not used here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpUtil.getAdFlag(SplashActivity.this);
            }
        }).start();

        mSplash.startAnimation(scaleUp);
        // The consent check and navigation run only after 2000 ms, giving the scale animation time
        // to play.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否授权隐私协议
                if (!getSharedPreferences("data", MODE_PRIVATE).getBoolean("isAllowed", false)) {//说明没授权
                    final AgreementDialog dialog = new AgreementDialog(SplashActivity.this, "1.友盟+SDK、穿山甲SDK将收集您的设备信息（电话权限/Mac地址/IMEI/android ID/IDFA/OPENUDID/GUID/SIM卡IMSI/地理位置信息），友盟+SDK：用于进行统计分析服务，并通过安装列表以及地理位置校准报表数据准确性，提供基础反作弊能力。穿山甲SDK：用于提升广告匹配度。\n" +
                            "2. 地理位置权限：用于您在地图上选点。\n" +
                            "3.存储权限：可以选中的点存储在手机中。\n" +
                            "4.网络访问权限：用于获取当前网络状态。\n" +
                            "5.获取WiFi状态：用于获取WiFi状态判断网络质量。\n" +
                            "6.应用程序列表信息：穿山甲SDK需要该权限提升广告匹配精准率。\n");

                    dialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
                        @Override
                        public void onOkClick() {
                            // commit writes synchronously, so consent is stored before this screen
                            // is finished and the next launch skips the dialog.
                            SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                            editor.putBoolean("isAllowed", true);
                            editor.commit();//提交修改
                            // Analytics starts only after consent, with device type 0 and no push
                            // secret.
                            UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", SpUtil.CHANNEL, 0, null);
                            // 选用AUTO页面采集模式
                            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                            // SpUtil.getAd decides the target: true opens the ad splash screen
                            // with its extras, false opens MainActivity with the same extras; the
                            // ad holder is initialised either way.
                            if (SpUtil.getAd(SplashActivity.this)) {
                                TTAdManagerHolder.init(SplashActivity.this);
                                Intent intent = new Intent(SplashActivity.this, CSJSplashActivity.class);
                                intent.putExtra("splash_rit", "888148465");
                                intent.putExtra("is_express", false);
                                intent.putExtra("is_half_size", false);
                                startActivity(intent);
                                // Finishing removes the splash from the back stack, so Back from
                                // the next screen does not return here.
                                finish();
                            } else {
                                TTAdManagerHolder.init(SplashActivity.this);
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                intent.putExtra("splash_rit", "888148465");
                                intent.putExtra("is_express", false);
                                intent.putExtra("is_half_size", false);
                                startActivity(intent);
                                finish();

                            }
                        }

                        @Override
                        public void onUnOKClick() {
                            // Declining stores false, so the dialog is shown again on the next
                            // launch.
                            SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                            editor.putBoolean("isAllowed", false);
                            editor.commit();
                        }
                    });
                    dialog.show();
                } else {
                    // Already consented: the same start-up and navigation as the accept button,
                    // without the dialog.
                    UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", SpUtil.CHANNEL, 0, null);
                    // 选用AUTO页面采集模式
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                    if (SpUtil.getAd(SplashActivity.this)) {
                        TTAdManagerHolder.init(SplashActivity.this);
                        Intent intent = new Intent(SplashActivity.this, CSJSplashActivity.class);
                        intent.putExtra("splash_rit", "888148465");
                        intent.putExtra("is_express", false);
                        intent.putExtra("is_half_size", false);
                        startActivity(intent);
                        finish();
                    } else {
                        TTAdManagerHolder.init(SplashActivity.this);
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("splash_rit", "888148465");
                        intent.putExtra("is_express", false);
                        intent.putExtra("is_half_size", false);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left within the 2 seconds neither asks for consent nor opens the next screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(newBase);
        // the stored language is read but the system language is always used
        sp.getString("ST_LANGUAGE", "");

        // System language code only, such as "en", with no country part.
        String language = Locale.getDefault().getLanguage();
        Log.e("=======", "language:" + language);
        // The base context is wrapped before super so this screen's resources resolve in that
        // language.
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, language));
    }
}
