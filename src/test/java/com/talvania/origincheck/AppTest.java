package com.talvania.origincheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;


import checkservice.CheckServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's preferences, the check-service stand-in on loopback, and the
 * screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected CheckServiceStandIn checkService;

    @Before
    public void startCheckService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        checkService = new CheckServiceStandIn(0);
        prefs().edit().putString("checkServiceUrl", checkService.url()).apply();
        OriginCheck.getInstance().setDmc("");
        PhotoGuide.getInstance().getPhotoPathList().clear();
    }

    @After
    public void stopCheckService() {
        checkService.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    /** The next screen the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the screen an intent of the app names, as Android would. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the next screen the app started, which must be of the given class. */
    protected <T extends Activity> T openNext(Class<T> screen) {
        Intent intent = nextStarted();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    protected void goOffline() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }
}
