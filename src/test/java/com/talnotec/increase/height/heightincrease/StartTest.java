/*
 * Robolectric tests for how the app starts: the consent dialog on the splash screen, the remote ad
 * switch, the ad screens and banner that follow it, and the language helper. Each test seeds the
 * "data" preferences and builds an activity. It then advances the main looper by a set amount so
 * posted and delayed work runs, and follows each started intent by building the next activity from
 * it. The ad screens run on the ad loader in the stubs folder, which delivers a splash ad 500 ms
 * after the request and closes it 3000 ms after it is shown. A test may serve the switch from a
 * local HTTP server, which is stopped after the test.
 */
package com.talnotec.increase.height.heightincrease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import com.obroro.heightincrease.R;
import com.sun.net.httpserver.HttpServer;
import com.talnotec.increase.height.heightincrease.activity.CSJSplashActivity;
import com.talnotec.increase.height.heightincrease.activity.PolicyActivity;
import com.talnotec.increase.height.heightincrease.activity.SplashActivity;
import com.talnotec.increase.height.heightincrease.activity.WeekActivity;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.privacy.AgreementDialog;
import com.talnotec.increase.height.heightincrease.privacy.SpUtil;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/** Launch, consent and the ad switch. */
public class StartTest extends AppTestBase {
    /**
     * Set by serveSwitch and stopped after each test. Only the newest server is held here, so the
     * switch test stops the first server itself before it starts a second.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // Null in tests that never call serveSwitch.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The tests write the consent flag "isAllowed", the ad flag "ad" and the switch address under
     * SpUtil.KEY_AD_URL into this file. Their assertions rely on the app reading and writing the
     * same file.
     */
    private SharedPreferences data() {
        return app().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** A server on this machine that answers the ad switch with the given text. */
    private String serveSwitch(final String answer) throws Exception {
        // Port 0 lets the system choose a free port; the URL is built from the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad", exchange -> {
            // Every request to /ad gets status 200 and this same body. The declared length is the
            // byte count, so "true\n" goes out as 5 bytes.
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ad";
    }

    private Activity launch() {
        // setup() takes the activity through to resumed. The 2000 ms idle then runs anything the
        // splash posted with up to that delay, before the caller looks for a dialog or a started
        // intent.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        return splash;
    }

    @Test
    public void consentIsAskedUntilAgreedThenMainOpens() {
        Activity splash = launch();
        // Nothing is stored yet, so the first launch must ask for consent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);

        // The policy link opens PolicyActivity, which loads the bundled policy page into its
        // WebView.
        dialog.findViewById(R.id.txt_policy).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        WebView webView = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get().findViewById(R.id.webView);
        assertEquals("file:///android_asset/private_policy.html", shadowOf(webView).getLastLoadedUrl());

        dialog.findViewById(R.id.btn_disagree).performClick();
        // The default passed here is true, so a false result proves that disagreeing stored false.
        // The splash stays open and starts nothing.
        assertFalse(data().getBoolean("isAllowed", true));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With the flag stored as false, a second launch shows the dialog again. Agreeing stores
        // true, reaches UMConfigure initialisation, opens MainActivity and finishes the splash.
        splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        assertTrue(data().getBoolean("isAllowed", false));
        assertTrue(UMConfigure.isInit());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clearing the recorded dialog means the null below proves that the third launch, already
        // agreed, showed none and went straight to MainActivity.
        ShadowDialog.reset();
        splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A splash left by Back and destroyed before its delay runs out must start nothing, even
        // after the full 2000 ms idle.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull("a splash left early opens nothing", shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void withTheAdSwitchOnTheSplashAdLeadsToMainAndWeekShowsTheBanner() throws Exception {
        // Consent is stored in advance so no dialog blocks the flow, and the switch answers
        // "true".
        data().edit().putBoolean("isAllowed", true).putString(SpUtil.KEY_AD_URL, serveSwitch("true")).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The answer comes over real networking, which idling the looper does not wait for. The
        // loop therefore sleeps up to 50 × 100 ms = 5 s until the stored flag turns true.
        for (int i = 0; i < 50 && !SpUtil.getAd(app()); i++) {
            Thread.sleep(100);
        }
        // Only after the flag is on does the idle let the splash choose CSJSplashActivity.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent adSplash = shadowOf(splash).getNextStartedActivity();
        assertEquals(CSJSplashActivity.class.getName(), adSplash.getComponent().getClassName());

        Activity csj = Robolectric.buildActivity(CSJSplashActivity.class, adSplash).setup().get();
        // 500 ms is the loader's delay before it delivers the splash ad, so the container now
        // holds its one view while the 3000 ms countdown still runs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, ((ViewGroup) csj.findViewById(R.id.splash_container)).getChildCount());
        assertNull(shadowOf(csj).getNextStartedActivity());
        // The further 3000 ms reaches the ad's own countdown close, after which MainActivity is
        // started.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(csj).getNextStartedActivity().getComponent().getClassName());

        // Each WeekActivity reads the ad flag when it is created. With the flag on it shows one
        // banner; after the flag is turned off, a newly built one shows none.
        assertEquals(1, week().getChildCount());
        data().edit().putBoolean("ad", false).commit();
        assertEquals(0, week().getChildCount());
    }

    /** The banner's container of a week plan. */
    private ViewGroup week() {
        // Takes entry 1 of the full category list and opens its week plan with the same extras the
        // app passes.
        CategoryObject plan = new com.talnotec.increase.height.heightincrease.utils.JsonHelper(app()).getAllCategory().get(1);
        Intent intent = new Intent(app(), WeekActivity.class).putExtra("PLAN", plan).putExtra("KEY", MainActivity.KEY);
        Activity week = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
        // The ad loader posts the banner load to the main looper, so this idle delivers it before
        // the container is read.
        ShadowLooper.idleMainLooper();
        return week.findViewById(R.id.adView);
    }

    @Test
    public void theBannerShowsItsToasts() {
        // The flag is set directly, so no switch server is needed.
        data().edit().putBoolean("ad", true).commit();
        week();
        // The banner that is shown produces three toasts in all; the last one has this text.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("广告展示", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressAndAReasonDislikeTheBanner() {
        data().edit().putBoolean("ad", true).commit();
        ViewGroup banner = week();
        // A long press on the banner opens the dislike list. Item 1 is the second of the three
        // fixed words from DislikeInfo.
        assertTrue(banner.getChildAt(0).performLongClick());
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("内容重复", reasons.getListView().getAdapter().getItem(1));
        // Choosing a reason removes the banner and toasts "点击 " followed by the chosen word.
        shadowOf(reasons.getListView()).performItemClick(1);
        assertEquals(0, banner.getChildCount());
        assertEquals("点击 内容重复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theClosedSplashAdFloatsOverMainUntilTapped() {
        // Consent is not stored here, so the flow passes through the dialog; the ad flag is on.
        data().edit().putBoolean("ad", true).commit();
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        Activity csj = Robolectric.buildActivity(CSJSplashActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // 3500 ms covers the 500 ms ad load plus the 3000 ms countdown, so the ad has closed and
        // MainActivity has been started.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(csj).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The floating window is taken as the last child added to Main's decor view.
        ViewGroup window = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        // The click-eye size is 63 × 112 dp, and 63 / 112 = 0.5625 = 9/16. The 0.02 tolerance
        // allows for pixel rounding.
        assertEquals(9f / 16, (float) window.getWidth() / window.getHeight(), 0.02f);
        assertTrue("lower right", window.getTranslationX() > decor.getWidth() / 2f && window.getTranslationY() > decor.getHeight() / 2f);
        assertEquals("AD", ((TextView) window.getChildAt(0)).getText().toString());

        // The ad has already closed, so its click listener removes the view from its parent
        // instead of closing it again.
        window.getChildAt(0).performClick();
        assertEquals(0, window.getChildCount());
        // A MainActivity built after that tap has only its own content in the decor, so no window
        // is floated again.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("nothing floats", 1, ((ViewGroup) main.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void theAdSwitchIsStoredOnlyFromAnAnswer() throws Exception {
        // getAdFlag is called directly, and every assertion follows at once, so the test relies on
        // the call finishing its request and storage before it returns.
        assertFalse(SpUtil.getAd(app()));
        SpUtil.getAdFlag(app());
        assertFalse("no address, no ads", SpUtil.getAd(app()));

        // A trailing newline in the answer is still read as true.
        data().edit().putString(SpUtil.KEY_AD_URL, serveSwitch("true\n")).commit();
        SpUtil.getAdFlag(app());
        assertTrue(SpUtil.getAd(app()));

        // With the server stopped, the request gets no answer, and the stored true must survive.
        server.stop(0);
        SpUtil.getAdFlag(app());
        assertTrue("no answer keeps what is stored", SpUtil.getAd(app()));

        data().edit().putString(SpUtil.KEY_AD_URL, "not an address").commit();
        SpUtil.getAdFlag(app());
        assertTrue("a bad address keeps what is stored", SpUtil.getAd(app()));

        // A fresh server answering "false" is the only step that turns the stored flag off.
        data().edit().putString(SpUtil.KEY_AD_URL, serveSwitch("false")).commit();
        SpUtil.getAdFlag(app());
        assertFalse(SpUtil.getAd(app()));
    }

    @Test
    public void languageHelperGivesAContextInThatLanguage() {
        // Only the first locale of the returned context's configuration is checked, for both "zh"
        // and "fr".
        Context chinese = LanguageHelper.setLanguage(app(), "zh");
        assertEquals("zh", chinese.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", LanguageHelper.setLanguage(app(), "fr").getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
