/*
 * Shows one workout plan as a list of days with a banner image, a progress bar, a days-left count
 * and a button to continue. The plan comes from the intent extras: a parcelable "PLAN" category
 * and a "KEY" used to build the JsonHelper that parses its days. The number of completed days is
 * read from MyDB by plan id. Opening a day sets flagRefresh, so onResume rebuilds the view with
 * fresh progress when the user comes back. When every day is done, a dialog offers to reset
 * progress to 0. If ads are enabled, a banner express ad is loaded into the adView container,
 * rendered as soon as it loads and destroyed in onDestroy.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talnotec.increase.height.heightincrease.ad.DislikeDialog;
import com.talnotec.increase.height.heightincrease.ad.TTAdManagerHolder;
import com.talnotec.increase.height.heightincrease.ad.TToast;
import com.talnotec.increase.height.heightincrease.common.adapter.WeekAdapter;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.talnotec.increase.height.heightincrease.privacy.SpUtil;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.List;
import java.util.Locale;

public class WeekActivity extends AppCompatActivity implements WeekAdapter.EventWeekPlanListener {

    ImageView mBanner;
    List<PlanObject> dayPlanObjectList;
    ProgressBar mPlanProgress;
    TextView mPlanCount;
    WeekAdapter mWeekAdapter;
    Button mGoto;
    RecyclerView mWeekRc;
    JsonHelper mJsonHelper;
    Bundle mBundle;
    /**
     * Number of days in the plan, taken from the parsed list.
     */
    int sizePlan;
    MyDB myDB;
    /**
     * Days already completed; the next day to do is progress + 1 (1-based).
     */
    int progress;
    /**
     * Set when a day screen is opened, cleared once onResume has reloaded.
     */
    boolean flagRefresh = false;
    CategoryObject mCategoryObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();

        // Order matters: initAdView sets mContext and the container used by initTTSDKConfig and
        // loadExpressAd, and initTTSDKConfig creates the loader that loadExpressAd uses.
        if (SpUtil.getAd(this)) {
            initAdView();
            // 初始化穿山甲配置
            initTTSDKConfig();
            loadExpressAd("951427671", 640, 100);
        }
        
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(newBase);
        String language = sp.getString("ST_LANGUAGE", "");
        // The stored tag is used when it has at least 2 characters, and then only its first two:
        // "en_US" gives "en", "de" stays "de". An empty tag falls back to the system language.
        if (language.isEmpty() || language.length() < 2) {
            language = Locale.getDefault().getLanguage();
        }else {
            language = language.substring(0, 2);
        }
        //当language为空时，会根据系统语言和国家（或计算机的默认语言和国家）自动获取
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, language));
    }

    /**
     * Called from onCreate, from onResume after returning from a day, and after a reset, so it
     * re-reads the extras and progress each time. Any exception is caught and printed, leaving
     * whatever was set up before it in place.
     */
    public void initView() {
        try {
            myDB = new MyDB(this);
            mBundle = getIntent().getExtras();
            if (mBundle != null) {
                mCategoryObject = mBundle.getParcelable("PLAN");
                mJsonHelper = JsonHelper.newInstance(this, mBundle.getString("KEY"));
            }
            // Only plan types 1 and 3 fill the day list, each parsed by its own JsonHelper method.
            if (mCategoryObject.type == 1) {
                dayPlanObjectList = mJsonHelper.getBodyPlan(mCategoryObject.plan);
            } else {
                if (mCategoryObject.type == 3) {
                    dayPlanObjectList = mJsonHelper.parsePlanObjects(mCategoryObject.plan);
                }
            }

            sizePlan = dayPlanObjectList.size();
            progress = myDB.getPlanProgress(mCategoryObject.id);
            String desc = "";
            // The plan name is looked up as a string resource name; type 1 titles use that text
            // plus the challenge label in upper case, while type 3 shows the name as stored.
            int resID = getResources().getIdentifier(mCategoryObject.name, "string", getPackageName());
            if (mCategoryObject.type == 1) {
                desc = getString(resID) + " " + getString(R.string.txt_challenge);
                setTitle(desc.toUpperCase());
            } else {
                if (mCategoryObject.type == 3) {
                    desc = mCategoryObject.name;
                    setTitle(desc);
                }
            }
            mWeekRc = findViewById(R.id.rc_week);
            mBanner = findViewById(R.id.img_banner);
            mPlanProgress = findViewById(R.id.plan_progressBar);
            mPlanCount = findViewById(R.id.txt_plan_progress);
            mGoto = findViewById(R.id.btn_goto);

            // A one-column grid, so days are listed vertically; nested scrolling is off so the
            // list scrolls with its parent.
            mWeekRc.setLayoutManager(new GridLayoutManager(this, 1));
            mWeekRc.setNestedScrollingEnabled(false);
            mWeekAdapter = new WeekAdapter();
            mWeekAdapter.setEventWeekPlanListener(this);
            mWeekRc.setAdapter(mWeekAdapter);
            // The adapter gets only the day count and progress, not the plan objects themselves.
            mWeekAdapter.setData(sizePlan, progress);

            Glide.with(getApplicationContext())
                    .load(Uri.parse("file:///android_asset/demo/" + mCategoryObject.image))
                    .into(mBanner);
            // For example, a 30-day plan with 12 days done shows a bar at 12 of 30 and formats 18
            // into the days-left text.
            mPlanProgress.setMax(sizePlan);
            mPlanProgress.setProgress(progress);
            mPlanCount.setText(
                    String.format(getString(R.string.txt_day_left), sizePlan - progress)
            );
            mGoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the first unfinished day: with progress 12 this is day 13.
                    gotoDay(progress + 1);
                }
            });
            // All days done (for example 30 of 30): offer to start again.
            if (progress >= dayPlanObjectList.size()) {
                restartProgress();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed once, so only a return from a day screen triggers the reload.
        if (flagRefresh) {
            flagRefresh = false;
            initView();
        }
    }

    /**
     * day is 1-based and maps to index day - 1. An empty plan or a day past the end only shows a
     * toast, and the latter also offers a reset. A day with no actions opens RestTimeActivity; any
     * other day is put into the shared bundle as "DAY" and opens PreviewActivity. The day is saved
     * to MyDB first.
     */
    public void gotoDay(int day) {
        try {
            if (dayPlanObjectList.size() == 0) {
                Toast.makeText(this, "No Workout!", Toast.LENGTH_SHORT).show();
            } else {
                if (day > dayPlanObjectList.size()) {
                    Toast.makeText(this, "Full Workout!", Toast.LENGTH_SHORT).show();
                    restartProgress();
                } else {
                    if (dayPlanObjectList.get(day - 1).mActionList.size() == 0) {
                        myDB.setDay(day);
                        flagRefresh = true;
                        Intent intent = new Intent(WeekActivity.this, RestTimeActivity.class);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } else {
                        myDB.setDay(day);
                        flagRefresh = true;
                        Intent intent = new Intent(WeekActivity.this, PreviewActivity.class);
                        mBundle.putParcelable("DAY", dayPlanObjectList.get(day - 1));
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * OK writes progress 0 for this plan and rebuilds the screen; Cancel leaves everything
     * unchanged.
     */
    private void restartProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The plan's name as the title shows it: its string for a built-in plan, as given for a
        // custom one.
        String name = mCategoryObject.type == 1 ? getString(getResources().getIdentifier(mCategoryObject.name, "string", getPackageName())) : mCategoryObject.name;
        builder.setTitle(getString(R.string.txt_restart_progress) + " " + name);
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                myDB.setPlanProgress(mCategoryObject.id, 0);
                initView();
            }
        });
        builder.show();
    }

    private void alertFinish(final int dayNumber) {
        try {
            // A transparent window background lets the custom layout's own shape show.
            final AlertDialog mFinishFirstDialog = new AlertDialog.Builder(this, R.style.CustomDialogTheme).create();
            mFinishFirstDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_finish_workout_first, null);
            Button mDialogWorkout = mDialogView.findViewById(R.id.btn_workout);
            // dayNumber is the first unfinished day, formatted into the button text; the button
            // opens that day.
            mDialogWorkout.setText(String.format(getString(R.string.txt_finish_day_previous), dayNumber));
            mDialogWorkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFinishFirstDialog.dismiss();
                    gotoDay(dayNumber);
                }
            });
            mFinishFirstDialog.setView(mDialogView);
            mFinishFirstDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void gotoIndexDay(int day) {
        if (day <= progress + 1) {
            gotoDay(day);
        } else {
            alertFinish(progress + 1);
        }
    }

    private FrameLayout mExpressContainer;

    private void initAdView() {
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.adView);
    }

    private Context mContext;
    // 穿山甲banner广告
    private TTAdNative mTTAdNative;
    // 当前展示的广告
    private TTNativeExpressAd mTTAd;

    /**
     * The ad holder is initialised with the application context, and the loader is created for
     * this activity.
     */
    private void initTTSDKConfig() {
        TTAdManagerHolder.init(mContext);
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        mTTAdNative = ttAdManager.createAdNative(this);
    }

    /**
     * Clears the container, then requests one banner of the given size for codeId. An error clears
     * the container again; a successful load keeps the first ad and renders it straight away.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {

        mExpressContainer.removeAllViews();

        // 创建Banner广告位参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                // 设置模板广告的宽高
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        // 拉取Banner广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(mContext, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // 30 * 1000 = 30000 ms between banner rotations.
                mTTAd.setSlideIntervalTime(30 * 1000);//设置定时刷新/切换时间，单位为ms
                bindAdListener(mTTAd);
                // Load time, later used to log how many ms rendering took.
                startTime = System.currentTimeMillis();
                TToast.show(mContext, "load success!");
                // 自动触发显示Banner广告
                onClickShowBanner();
            }
        });
    }

    /**
     * render() ends in onRenderSuccess or onRenderFail; only success puts the ad view on screen.
     */
    public void onClickShowBanner() {
        if (mTTAd != null) {
            //渲染广告
            mTTAd.render();
        } else {
            TToast.show(mContext, "请先加载广告..");
        }
    }

    private long startTime = 0;

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(mContext, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(mContext, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, "渲染成功");
                // Clearing first keeps at most one ad view in the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });

        //dislike设置
        bindDislike(ad, false);
        // Download progress callbacks are attached only for ads whose interaction type is a
        // download.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(WeekActivity.this, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The downloading toast appears once per activity; the flag is not reset.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(WeekActivity.this, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(WeekActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(WeekActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(WeekActivity.this, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(WeekActivity.this, "点击安装", Toast.LENGTH_LONG);
            }
        });

    }

    private boolean mHasShowDownloadActive = false;

    /**
     * With customStyle true, the app's DislikeDialog is used, but only when the ad provides filter
     * words; otherwise the SDK's default dislike dialog is used. This class always passes false.
     * In both styles, choosing a reason removes the ad from the container.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            final DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(mContext, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                if (enforce) {
                    TToast.show(mContext, "模版Banner 穿山甲sdk强制将view关闭了");
                }
            }

            @Override
            public void onCancel() {
                TToast.show(mContext, "点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loaded ad; nothing needs releasing if none was loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * Holds a named ad size (width and height) together with the slot code id it belongs to.
     */
    public static class AdSizeModel {
        public String adSizeName;
        public int width;
        public int height;
        public String codeId;

        public AdSizeModel(String adSizeName, int width, int height, String codeId) {
            this.adSizeName = adSizeName;
            this.width = width;
            this.height = height;
            this.codeId = codeId;
        }
    }
}
