/*
 * Base activity that screens in the app extend for shared checks and navigation: opening other
 * screens, showing language-dependent web pages in an in-app browser, drafting an email and
 * running a QR/Data Matrix scanner. Actions that need the internet first call
 * isNetworkOnlineWithErrorDialog, which shows a no-network alert and blocks the action when
 * neither mobile nor Wi-Fi is connected. Scanning follows a fixed chain: startScan checks the
 * fine-location permission, onRequestPermissionsResult resumes it through REQUEST_CODE_START_SCAN,
 * and startScanWithPermission may detour through ScanHintActivity before opening the camera. Web
 * pages are chosen by comparing uiLanguage with the German and Chinese language codes, with
 * English as the fallback.
 */
package com.talvania.origincheck;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.barcode.Barcode;
import com.thefinestartist.finestwebview.FinestWebView;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SuperActivity extends AppCompatActivity {

    /**
     * Request code sent with the permission request in startScan; onRequestPermissionsResult
     * reacts only to this value, so results for any other code are ignored here.
     */
    public static final int REQUEST_CODE_START_SCAN = 9001;


    /**
     * Checks if we are on a network that may allow access to our servers.
     *
     * @return true if network is online
     */
    public boolean isNetworkOnline() {
        boolean status = false;
        // Any exception while querying connectivity, for example a null service, is printed and
        // reported as offline rather than thrown to the caller.
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Checks the mobile connection first and Wi-Fi only if mobile is not
            // connected. Other network types are never considered, so they count as offline.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }

    /**
     * Gives the same answer as isNetworkOnline but also shows the no-network alert when offline;
     * shouldDismiss is false, so the calling screen stays open after OK.
     */
    public boolean isNetworkOnlineWithErrorDialog() {
        if (isNetworkOnline()) {
            return true;
        }

        showNetworkErrorDialog(false);
        return false;
    }

    public boolean checkLocationPermission() {
        return (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_START_SCAN:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first grant result is read, because startScan requests exactly one
                    // permission.
                    startScanWithPermission();
                } else {
                    // A denial shows a short toast and does not ask again; a new request happens
                    // only when startScan is called again.
                    Toast.makeText(getApplicationContext(), R.string.scan_permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Scanning is gated on ACCESS_FINE_LOCATION here: if it is already granted the scan starts at
     * once, otherwise the system prompt is shown and the scan resumes from
     * onRequestPermissionsResult only when it is granted.
     */
    public void startScan() {
        if (checkLocationPermission()) {
            // Already got permission
            startScanWithPermission();
        } else {
            // Permission not granted, request it.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_START_SCAN);
        }
    }

    /**
     * From MainActivity, unless dontShowScanHint in MyPreferences is true, this opens
     * ScanHintActivity instead and returns without scanning; a missing preference reads as false,
     * so the hint appears until that flag is set. From ScanHintActivity, the flow continues to the
     * scanner.
     */
    @SuppressLint("MissingPermission")
    public void startScanWithPermission() {

        Boolean isMainActivity = this instanceof MainActivity;
        Boolean isScanHintActivity = this instanceof ScanHintActivity;

        if (isMainActivity && !(this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).
                getBoolean("dontShowScanHint", false))) {

            startActivity(new Intent(this, ScanHintActivity.class));
            return;
        }

        // The scanner opens only when online; otherwise the alert is shown and nothing is scanned.
        if (isNetworkOnlineWithErrorDialog()) {

            MaterialBarcodeScannerBuilder builder = new MaterialBarcodeScannerBuilder()
                    .withActivity(this)
                    .withEnableAutoFocus(true)
                    .withBleepEnabled(false)
                    .withBackfacingCamera()
                    .withBarcodeFormats(Barcode.QR_CODE | Barcode.DATA_MATRIX);

            // The bitwise OR above lets the scanner accept either QR or Data Matrix codes. The
            // listener passes each decoded barcode's displayValue to
            // OriginCheck.getInstance().setDmc, so the result reaches that singleton and is not
            // returned to this activity.
            builder.withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                @Override
                public void onResult(Barcode barcode) {

                    Log.e("BARCODE", "barcodeResult: " + barcode.displayValue);
                    OriginCheck.getInstance().setDmc(barcode.displayValue);
                }
            }).build().startScan();
        }

        // ScanHintActivity closes itself after this call whether or not the network check passed,
        // so the hint screen does not remain underneath the scanner.
        if (isScanHintActivity) {
            finish();
        }
    }

    public void startTalvania() {
        startActivity(new Intent(this, TalvaniaActivity.class));
    }

    public void startContact() {

        // Builds an email draft to a single fixed recipient with a timestamped subject; sending is
        // left to whichever app handles ACTION_SEND for text/html.
        Intent email = new Intent(android.content.Intent.ACTION_SEND);

        email.setType("text/html");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "piracy@vendor.example" });
        // The pattern uses the device's default locale, and HH is the 24-hour clock. For example,
        // a message sent at 14:05 shows 14-05 as its time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        @SuppressLint("DefaultLocale") String datetime = formatter.format(new Date());
        // The subject is the fixed title followed by the formatted time in parentheses, so drafts
        // made in different minutes get different subjects.
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback OriginCheck App (" + datetime + ')');
        startActivity(email);
    }

    public void startWebView(String url) {

        // Opens url in the in-app FinestWebView browser with overview mode, wide viewport and zoom
        // controls; when offline the alert appears instead and nothing loads.
        if (isNetworkOnlineWithErrorDialog()) {
            new FinestWebView.Builder(this)
                    .webViewLoadWithOverviewMode(true)
                    .webViewUseWideViewPort(true)
                    .webViewBuiltInZoomControls(true)
                    .progressBarColorRes(R.color.colorAccent)
                    .show(url);
        }
    }

    public void startTalvaniaWorldWide() {
        // uiLanguage returns the default locale's language code, and new
        // Locale("de").getLanguage() gives the same form, so a German device in any region, for
        // example de-AT, takes the first branch; any language other than German or Chinese gets
        // the English page.
        if (uiLanguage().equals(new Locale("de").getLanguage())) {
            startWebView("http://www.vendor.example/content.vendor.example/de/company/company.jsp?a_ca");
        } else if (uiLanguage().equals(new Locale("zh").getLanguage())) {
            startWebView("https://www.vendor.example/fork/");
        } else {
            startWebView("http://www.vendor.example/content.vendor.example/en/company/company.jsp?a_ca");
        }
    }

    public void startTalvaniaApps() {
        if (uiLanguage().equals(new Locale("de").getLanguage())) {
            startWebView("https://www.vendor.example/content.vendor.example/de/news_media/mediathek/apps/apps.jsp");
        } else if (uiLanguage().equals(new Locale("zh").getLanguage())) {
            startWebView("https://www.vendor-cn.example/content.vendor-cn.example/zh/index.jsp");
        } else {
            startWebView("https://www.vendor.example/content.vendor.example/en/news_media/mediathek/apps/apps.jsp");
        }
    }

    /**
     * Only German has its own imprint page here; Chinese and every other language get the English
     * one.
     */
    public void startImprint() {
        if (uiLanguage().equals(new Locale("de").getLanguage())) {
            startWebView("http://www.vendor.example/content.vendor.example/de/meta/imprint.jsp?a_ca");
        } else {
            startWebView("http://www.vendor.example/content.vendor.example/en/meta/imprint.jsp?a_ca");
        }
    }

    public void startPrivacyPolicy() {
        startActivity(new Intent(this, DataPrivacyActivity.class));
    }

    public void startLegalIssues() {
        // The raw about resource is read into one buffer sized by available() and shown as HTML in
        // the in-app browser, with the URL and icon menu hidden and a fixed Licences title. Any
        // exception while reading is caught and nothing is shown. No network check is made, since
        // the page comes from a local resource.
        try (InputStream inputStream = getResources().openRawResource(R.raw.about)) {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);

            new FinestWebView.Builder(this)
                    .webViewLoadWithOverviewMode(true)
                    .showIconMenu(false)
                    .titleDefault("Licences")
                    .updateTitleFromHtml(false)
                    .showUrl(false)
                    .progressBarColorRes(R.color.colorAccent)
                    .webViewBuiltInZoomControls(true)
                    .load(new String(buffer), "text/html", "UTF-8");
        } catch (Exception e) {
        }
    }

    public void startTermsOfUse() {
        Intent intent = new Intent(SuperActivity.this, AgreementOfTermsActivity.class);
        intent.putExtra("shouldShowButtons", Boolean.FALSE);
        startActivity(intent);
    }

    public void startScanResult() {

        // Chooses between two result screens by time: the fixed date is parsed as midnight in the
        // default time zone, and any moment strictly after it sets hasExpired and opens
        // ScanResultActivity, while earlier moments open ScanResultActivity_old. If parsing fails,
        // hasExpired stays false and the older screen is used. Example: one minute past that
        // midnight gives a diff of 60000 ms, which is positive, so the newer screen opens.
        if (isNetworkOnlineWithErrorDialog()) {

            Date dateFrom = null;
            boolean hasExpired = false;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            try {
                dateFrom = formatter.parse("2023-03-01");

                Date nowDate = new Date();
                long diff = nowDate.getTime() - dateFrom.getTime();

                if (diff > 0) {
                    hasExpired = true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (hasExpired) {
                startActivity(new Intent(this, ScanResultActivity.class));
            } else {
                startActivity(new Intent(this, ScanResultActivity_old.class));
            }
        }
    }

    public void startPhotoguide() {
        startActivity(new Intent(this, PhotoGuideActivity.class));
    }

    public void startDealerSearch() {
        // Unlike the other web pages, the same English page is used for every language.
        startWebView("https://www.vendor-de.example/content.vendor-de.example/en/vendor-germany/sales/authorized_distributors/sales-partners-worldwide/index.jsp");
    }

    /**
     * Are Google Play services available on this device.
     */
    public boolean isGooglePlayServicesAvailableWithAlert(Activity activity) {
        // Returns true only for ConnectionResult.SUCCESS. For any other code, a resolution dialog
        // with request code 2404 is shown only when the error is user-resolvable, and false is
        // returned either way, before the user acts on the dialog.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(activity, resultCode,
                        2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Are Google Play services available on this device.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        // Same check as isGooglePlayServicesAvailableWithAlert but without any dialog, for callers
        // that only need the answer.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
        return (resultCode == ConnectionResult.SUCCESS);
    }

    public void showNetworkErrorDialog(final boolean shouldDismiss) {

        // With shouldDismiss true, OK also finishes this activity; with false, it only closes the
        // alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.no_network_dialog_title)
                .setMessage(R.string.no_network_dialog_description)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shouldDismiss) {
                            SuperActivity.this.finish();
                        }
                    }
                });

        final AlertDialog mDialog = builder.create();
        mDialog.show();
        // stretch the OK button to the full dialog width
        final Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The dialog's buttons exist only after show(), so this must come after mDialog.show();
        // the cast assumes the button's parent is a LinearLayout, otherwise a ClassCastException
        // is thrown.
        LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        positiveButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;
        positiveButton.setLayoutParams(positiveButtonLL);
    }

    /**
     * Only the language part of the default locale is returned, so the comparisons in this class
     * ignore region and script.
     */
    public String uiLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
