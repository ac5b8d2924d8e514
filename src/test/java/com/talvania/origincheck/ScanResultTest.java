/*
 * Opens ScanResultActivity with a code left in OriginCheck, then checks its colour, text, action
 * rows, stored Realm records and the screens it opens. check sets the code, opens the screen and
 * pumps the main looper until a result is set, the screen finishes or a dialog appears. Registered
 * codes come out green, unknown serials yellow, and unknown products and replies that are not JSON
 * red. An unreachable server brings a dialog, and some codes close the screen and open a web page
 * instead.
 */
package com.talvania.origincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import checkservice.CheckServiceStandIn;

import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The result screen checking a scanned code against the check-service stand-in.
 */
public class ScanResultTest extends AppTest {

    /**
     * Code for product 04012345678901 with serial SN1001, joined by the group separator U+001D, as
     * the expected text below shows; the check service answers it as registered.
     */
    private static final String REGISTERED = "0104012345678901\u001D21SN1001";
    /**
     * Same product, but with a serial the service does not know, which gives yellow.
     */
    private static final String UNKNOWN_SERIAL = "0104012345678901\u001D21SN9999";
    /**
     * A product number the service does not know, which gives red.
     */
    private static final String UNKNOWN_GTIN = "0109999999999999\u001D21X1";

    /** Opens the result screen for a scanned code and waits until it shows a result or closes. */
    private ScanResultActivity check(String code) throws InterruptedException {
        OriginCheck.getInstance().setDmc(code);
        ScanResultActivity screen = open(ScanResultActivity.class, new Intent(app, ScanResultActivity.class));
        // scanResult is 0 while no colour is set, so the other two conditions catch codes that
        // redirect and the network dialog.
        waitFor(() -> screen.scanResult != 0 || screen.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return screen;
    }

    private static String row(ScanResultActivity screen, int position) {
        // The rows are StartArrayItems, so each row is identified by its title.
        return ((StartArrayItem) screen.scanResultListView.getAdapter().getItem(position)).getTitle();
    }

    private static RealmResults<DMC> stored(String code) {
        // Reads the default Realm instance, where the screen stores DMC records under the scanned
        // code.
        return Realm.getDefaultInstance().where(DMC.class).equalTo("scannedCode", code).findAll();
    }

    @Test
    public void registeredCodeIsGreenAndStoredOnce() throws InterruptedException {
        ScanResultActivity screen = check(REGISTERED);
        assertEquals(ScanResultActivity_old.SCAN_RESULT_GREEN, screen.scanResult);
        assertEquals("Product 04012345678901 with serial number SN1001 is registered.", screen.responseTextTextView.getText().toString());
        assertEquals(2, screen.scanResultListView.getAdapter().getCount());
        assertEquals(app.getString(R.string.scan_result_scan_again), row(screen, 0));
        assertEquals(app.getString(R.string.scan_result_retailer), row(screen, 1));
        assertEquals(1, stored(REGISTERED).size());
        assertEquals(ScanResultActivity_old.SCAN_RESULT_GREEN, stored(REGISTERED).first().getScannedResult());

        // Checking the same code a second time must not add a second record.
        check(REGISTERED);
        assertEquals(1, stored(REGISTERED).size());

        // Row 1 is the retailer row; it opens the dealer web page and closes the result screen.
        shadowOf(screen.scanResultListView).performItemClick(1);
        assertTrue(nextStarted().getStringExtra("url").contains("authorized_distributors/sales-partners-worldwide"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownSerialIsYellowWithContactRow() throws InterruptedException {
        ScanResultActivity screen = check(UNKNOWN_SERIAL);
        assertEquals(ScanResultActivity_old.SCAN_RESULT_YELLOW, screen.scanResult);
        assertEquals(3, screen.scanResultListView.getAdapter().getCount());
        assertEquals(ScanResultActivity_old.SCAN_RESULT_YELLOW, stored(UNKNOWN_SERIAL).first().getScannedResult());

        // Row 2 is the contact row added for yellow; it starts a mail with ACTION_SEND.
        shadowOf(screen.scanResultListView).performItemClick(2);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
    }

    @Test
    public void unknownGtinIsRedWithPhotoGuideAndScanAgainRows() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanResultActivity screen = check(UNKNOWN_GTIN);
        assertEquals(ScanResultActivity_old.SCAN_RESULT_RED, screen.scanResult);
        assertEquals("This product is not registered.", screen.responseTextTextView.getText().toString());

        shadowOf(screen.scanResultListView).performItemClick(1);
        assertEquals(PhotoGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Row 0 scans again: it opens the barcode scanner screen and closes this one.
        shadowOf(screen.scanResultListView).performItemClick(0);
        assertEquals("com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerActivity", nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fixedCodeIsGreenWithoutRequest() throws InterruptedException {
        // A fixed code that the screen marks green on its own; nothing is stored for it.
        String fixed = "\u001D0104026677827654100024574465\u001D301\u001D422276211703280927476068";
        ScanResultActivity screen = check(fixed);
        assertEquals(ScanResultActivity_old.SCAN_RESULT_GREEN, screen.scanResult);
        assertEquals(0, stored(fixed).size());
    }

    @Test
    public void serialAfterRegionPartIsChecked() throws InterruptedException {
        // Differs from the fixed code only in its last digit, so it is not the fixed case, yet it
        // must still come out green.
        assertEquals(ScanResultActivity_old.SCAN_RESULT_GREEN,
                check("\u001D0104026677827654100024574465\u001D301\u001D422276211703280927476069").scanResult);
    }

    @Test
    public void aftermarketQrCodeOpensItsPage() throws InterruptedException {
        // The screen finishes and starts QRScanResultActivity, which passes the link on to the web
        // screen with a utm_source parameter added.
        ScanResultActivity screen = check("https://aftermarket.vendor.example/p/123/");
        assertTrue(screen.isFinishing());
        openNext(QRScanResultActivity.class);
        assertEquals("https://aftermarket.vendor.example/p/123/?utm_source=vendor-origin-app", nextStarted().getStringExtra("url"));
    }

    @Test
    public void greenWarehouseCodeOpensDealerPage() throws InterruptedException {
        ScanResultActivity screen = check("01040476431492351012345\u001D212204");
        assertTrue(screen.isFinishing());
        assertEquals("https://www.vendor.example/content/en/vendor-germany/sales/authorized_distributors/index.jsp?app=certification&filter=searchString:12345&page=1",
                nextStarted().getStringExtra("url"));
    }

    @Test
    public void replyThatIsNotJsonIsRed() throws Exception {
        // A local server on a free loopback port that answers every path with status 200 and a
        // 6-byte HTML body.
        HttpServer notJson = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        notJson.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        notJson.start();
        // Points the app at this server for this test only; the base class writes the preference
        // again before each test.
        prefs().edit().putString("checkServiceUrl", "http://127.0.0.1:" + notJson.getAddress().getPort() + "/").apply();
        try {
            assertEquals(ScanResultActivity_old.SCAN_RESULT_RED, check(REGISTERED + "0").scanResult);
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void serverDownShowsNetworkDialogWhoseOkCloses() throws Exception {
        CheckServiceStandIn down = new CheckServiceStandIn(0);
        prefs().edit().putString("checkServiceUrl", down.url()).apply();
        // Stopped before the check, so the URL points at a closed port and the request fails.
        down.stop();
        ScanResultActivity screen = check(REGISTERED);
        assertEquals(0, screen.scanResult);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseRedAndYellowResultsShow() throws InterruptedException {
        assertEquals(ScanResultActivity_old.SCAN_RESULT_RED, check(UNKNOWN_GTIN).scanResult);
        ScanResultActivity yellow = check(UNKNOWN_SERIAL);
        assertEquals(ScanResultActivity_old.SCAN_RESULT_YELLOW, yellow.scanResult);
        assertTrue(yellow.scanResultSignalTextView.getText().toString().contains("请检查！ "));
    }
}
