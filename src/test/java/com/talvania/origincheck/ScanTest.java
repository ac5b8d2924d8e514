/*
 * Tests the scan path from the first row of the start list. Tapping it asks for location
 * permission, shows ScanHintActivity unless dontShowScanHint is set, checks the network and opens
 * the barcode scanner. scan opens the scanner screen the app started, types a code and presses its
 * button. After that OriginCheck holds the code, and resuming MainActivity opens
 * ScanResultActivity.
 */
package com.talvania.origincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning from the start list: location permission, scan hint, network check, scanner.
 */
public class ScanTest extends AppTest {

    private ActivityController<MainActivity> startAccepted() {
        // Marks the terms accepted before setup, so onResume neither opens the terms nor closes
        // the screen. The base class has emptied OriginCheck's code, so no result screen opens
        // either.
        prefs().edit().putBoolean("didAcceptTerms", true).apply();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void clickScan(MainActivity main) {
        shadowOf((ListView) main.findViewById(R.id.mainListView)).performItemClick(0);
    }

    /** Types a code in the scanner stand-in and presses its button. */
    private void scan(String code) {
        MaterialBarcodeScannerActivity scanner = openNext(MaterialBarcodeScannerActivity.class);
        // The scanner's content view holds a LinearLayout whose first child is a text field and
        // whose second is a button.
        LinearLayout layout = (LinearLayout) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(code);
        layout.getChildAt(1).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scanShowsHintThenScannerThenResultScreen() {
        // Granted up front, so the scan row skips the permission request and goes straight to the
        // hint.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = startAccepted();
        clickScan(main.get());

        ScanHintActivity hint = openNext(ScanHintActivity.class);
        hint.findViewById(R.id.scanHintButton).performClick();
        assertTrue(hint.isFinishing());
        scan("0104012345678901\u001D21SN1001");
        // The scanner left the code in OriginCheck; MainActivity acts on it at its next resume.
        assertEquals("0104012345678901\u001D21SN1001", OriginCheck.getInstance().getDmc());

        main.pause().resume();
        assertEquals(ScanResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dontShowAgainGoesStraightToScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startAccepted().get();
        clickScan(main);
        ScanHintActivity hint = openNext(ScanHintActivity.class);
        hint.findViewById(R.id.scanHintCheckBox).performClick();
        hint.findViewById(R.id.scanHintButton).performClick();
        scan("");

        // The second scan must open the scanner directly; openNext fails if the hint screen comes
        // first.
        clickScan(main);
        scan("");
    }

    @Test
    public void refusedPermissionToastsAndOfflineShowsDialog() {
        MainActivity main = startAccepted().get();
        clickScan(main);
        // Without a grant, the scan row requests location permission, which Robolectric records as
        // an ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Answers the request as refused; the activity shows the denial toast and starts nothing.
        main.onRequestPermissionsResult(SuperActivity.REQUEST_CODE_START_SCAN,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.scan_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission granted and the hint turned off, the network check is the only step
        // left. Offline it fails and shows a dialog instead of the scanner.
        prefs().edit().putBoolean("dontShowScanHint", true).apply();
        goOffline();
        clickScan(main);
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
