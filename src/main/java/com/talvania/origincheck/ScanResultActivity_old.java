/*
 * Shows the verdict for a scanned code that another screen leaves in the OriginCheck singleton.
 * After onResume connects the location client, each of onConnected, onLocationChanged, the
 * three-second timer and the connection failure callbacks can call startDMCRequest, whose loading
 * flag lets only the first call through. That call takes the code, looks up the last known
 * location when permission allows, and calls startRequest. startRequest either settles the result
 * locally, hands a web address to QRScanResultActivity, or posts the parsed code to the check
 * service. The service's answer picks red, yellow or green through setScanResult, which restyles
 * the screen and rebuilds the action list that onItemClick dispatches on, and the verdict is then
 * stored in Realm.
 */
package com.talvania.origincheck;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultActivity_old extends SuperActivity implements AdapterView.OnItemClickListener,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Result codes kept in scanResult, which stays 0 until setScanResult runs; onItemClick and the
     * Realm update both read it.
     */
    public static final int SCAN_RESULT_RED = 1;
    public static final int SCAN_RESULT_YELLOW = 2;
    public static final int SCAN_RESULT_GREEN = 3;
    public int scanResult = 0;
    /**
     * Set when the first request starts and never cleared in this class, so later location or
     * connection callbacks cannot start a second request.
     */
    private boolean loading;
    private String dmCode;

    /**
     * scanResult is assigned first, so the Realm update in startRequest's response handler stores
     * the value this call sets. Each branch colours the signal band, styles its hint text and
     * fills parallel icon and title arrays whose row order onItemClick relies on. The final block
     * swaps the progress views for the result views. A value other than the three constants keeps
     * both arrays empty, so the list then shows no rows.
     */
    public void setScanResult(int sr) {
        scanResult = sr;
        Integer[] iconArray = {
        };
        String[] titleArray = {
        };
        Integer scan = R.drawable.ic_action_scan;
        Integer photoguide = R.drawable.ic_action_photoguide;
        Integer contact = R.drawable.ic_action_contact;
        Integer retailer = R.drawable.ic_action_retailer;

        if (sr == SCAN_RESULT_RED) {
            scanResultSignalView.setBackgroundResource(R.color.scan_result_red);
            responseTextTextView.setTextColor(Color.WHITE);
            String hint = getString(R.string.scan_result_red_hint);

            // The red hint must have at least three paragraphs separated by a blank line, or
            // paragraphs[2] throws.
            String[] paragraphs = hint.split("\n\n");
            // The separator follows the UI language: Chinese hints use a full-width exclamation
            // mark, so sentences[0] still ends at the first exclamation mark.
            String separator = "! ";
            if (uiLanguage().equals(new Locale("zh").getLanguage())) {
                separator = "！ ";
            }
            // sentences[0] ends just before the first separator. The hint must contain it, or
            // sentences[0].length() + 1 runs past the end and setSpan throws.
            String[] sentences = hint.split(separator);
            Spannable wordToSpan = new SpannableString(hint);
            // The title style covers the first paragraph. The plain text style starts one past its
            // end, skipping the first of the two newlines, and runs to the end of the hint, and
            // the bold span below is laid over it.
            wordToSpan.setSpan(new TextAppearanceSpan(this, R.style.ScanResultRedTitleStyle), 0, paragraphs[0].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            wordToSpan.setSpan(new TextAppearanceSpan(this, R.style.ScanResultRedTextStyle), paragraphs[0].length() + 1, hint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Bold runs from the start of the third paragraph through the exclamation mark.
            // Example: for "T\n\nA\n\nB! c", paragraphs[2] starts at 6 and sentences[0] is 7 long,
            // so indices 6 to 7 ("B!") are bold. indexOf finds the first occurrence, so the third
            // paragraph's text must not appear earlier in the hint.
            wordToSpan.setSpan(new TextAppearanceSpan(this, R.style.ScanResultRedBoldTextStyle), hint.indexOf(paragraphs[2]), sentences[0].length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            scanResultSignalTextView.setText(wordToSpan, TextView.BufferType.SPANNABLE);

            iconArray = new Integer[]{
                    scan,
                    photoguide
            };
            titleArray = new String[]{
                    getString(R.string.scan_result_scan_again),
                    getString(R.string.scan_result_photoguide)
            };

        } else if (sr == SCAN_RESULT_YELLOW) {
            scanResultSignalView.setBackgroundResource(R.color.scan_result_yellow);
            responseTextTextView.setTextColor(Color.BLACK);
            String hint = getString(R.string.scan_result_yellow_hint);

            // Only paragraphs[0] and sentences[0] are used here, but the hint must contain the
            // separator, or sentences[0] is the whole hint, its length + 1 runs past the end and
            // setSpan throws.
            String[] paragraphs = hint.split("\n\n");
            String separator = "! ";
            if (uiLanguage().equals(new Locale("zh").getLanguage())) {
                separator = "！ ";
            }
            String[] sentences = hint.split(separator);
            Spannable wordToSpan = new SpannableString(hint);
            wordToSpan.setSpan(new TextAppearanceSpan(this, R.style.ScanResultYellowTitleStyle), 0, paragraphs[0].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Bold runs from the second paragraph through the exclamation mark, and normal text
            // starts after the space that follows it. Example: for "T\n\nA! c", the title covers 0
            // to 1, bold covers 2 to 5 ("\nA!"), the text starts at 6 with "c", and index 5, the
            // space, gets no span.
            wordToSpan.setSpan(new TextAppearanceSpan(this, R.style.ScanResultYellowBoldTextStyle), paragraphs[0].length() + 1, sentences[0].length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            wordToSpan.setSpan(new TextAppearanceSpan(this, R.style.ScanResultYellowTextStyle), sentences[0].length() + 2, hint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            scanResultSignalTextView.setText(wordToSpan, TextView.BufferType.SPANNABLE);

            iconArray = new Integer[]{
                    scan,
                    photoguide,
                    contact
            };
            titleArray = new String[]{
                    getString(R.string.scan_result_scan_again),
                    getString(R.string.scan_result_photoguide),
                    getString(R.string.scan_result_contact)
            };


        } else if (sr == SCAN_RESULT_GREEN) {
            scanResultSignalView.setBackgroundResource(R.color.scan_result_green);
            responseTextTextView.setTextColor(Color.WHITE);
            String hint = getString(R.string.scan_result_green_hint);
            Spannable wordToSpan = new SpannableString(hint);
            // Green puts one title style over the whole hint, so its text needs no paragraph or
            // separator layout.
            wordToSpan.setSpan(new TextAppearanceSpan(this, R.style.ScanResultGreenTitleStyle), 0, hint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            scanResultSignalTextView.setText(wordToSpan, TextView.BufferType.SPANNABLE);

            // The second green row is the retailer search, which onItemClick picks by checking
            // scanResult rather than by the row's title.
            iconArray = new Integer[]{
                    scan,
                    retailer
            };
            titleArray = new String[]{
                    getString(R.string.scan_result_scan_again),
                    getString(R.string.scan_result_retailer)
            };
        }


        // Rows pair icons and titles by index, so each icon array must be at least as long as its
        // title array.
        rowItems = new ArrayList<>();
        for (int index = 0; index < titleArray.length; index++) {
            StartArrayItem item = new StartArrayItem(iconArray[index], titleArray[index]);
            rowItems.add(item);
        }

        // A fresh list and adapter are set on every call, so a later result replaces the rows
        // instead of adding to them.
        StartArrayAdapter adapter = new StartArrayAdapter(this, R.layout.scan_result_cell, rowItems);
        scanResultListView.setAdapter(adapter);
        scanResultListView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        // Here the loading state ends: the progress bar and its text are hidden, and the four
        // result views hidden in onCreate become visible.
        scanResultProgressBar.setVisibility(View.INVISIBLE);
        scanResultProgressTextView.setVisibility(View.INVISIBLE);

        scanResultSignalView.setVisibility(View.VISIBLE);
        scanResultSignalTextView.setVisibility(View.VISIBLE);
        responseTextTextView.setVisibility(View.VISIBLE);
        scanResultListView.setVisibility(View.VISIBLE);
    }

    /**
     * Location update intervals in milliseconds: an update every 30 s, and never more often than
     * every 5 s.
     */
    private static final long POLLING_FREQ = 1000 * 30;
    private static final long FASTEST_UPDATE_FREQ = 1000 * 5;

    private static final float MIN_ACCURACY = 25.0f;

    /**
     * A cached fix whose accuracy radius is larger than this many metres is not used, and
     * onConnected asks for fresh updates instead.
     */
    private static final float MIN_LAST_READ_ACCURACY = 500.0f;

    /**
     * Time limits in milliseconds: THREE_SECS caps how long onConnected waits for updates, and
     * TWO_MIN is the age after which a cached fix counts as stale.
     */
    private static final long THREE_SECS = 1000 * 3;
    private static final long ONE_MIN = 1000 * 60;
    private static final long TWO_MIN = ONE_MIN * 2;
    private static final long FIVE_MIN = ONE_MIN * 5;

    /**
     * Scanned codes beginning with this prefix are opened as web pages in QRScanResultActivity
     * instead of being sent to the check service.
     */
    private static final String  qrCodeUrl = "https://aftermarket.vendor.example";

    // Global request object
    private LocationRequest mLocationRequest;

    // Stores the current instantiation of the location client in this object
    private GoogleApiClient mGoogleApiClient;

    /**
     * Best fix so far: set from the last known location in onConnected and replaced in
     * onLocationChanged by the first or a more accurate update.
     */
    private Location mBestReading;

    /**
     * Bound in onCreate; every view here except the progress pair starts invisible, and
     * setScanResult shows them.
     */
    TextView responseTextTextView;
    OCListView scanResultListView;
    ConstraintLayout scanResultView;
    LinearLayout scanResultSignalView;
    TextView scanResultSignalTextView;
    TextView scanResultProgressTextView;
    ProgressBar scanResultProgressBar;
    List<StartArrayItem> rowItems;

    /**
     * Supplies the location that is sent with the check request; the GoogleApiClient flow only
     * decides when the request starts.
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Binds the views and builds the location request and the GoogleApiClient. Connecting is left
     * to onResume, which runs after onCreate, so no location callback can arrive before these
     * fields are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Hide the shadow below toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.shadow_view).setVisibility(View.GONE);
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Must run before startRequest posts anything through AndroidNetworking.
        AndroidNetworking.initialize(getApplicationContext());

        scanResultProgressBar = findViewById(R.id.scanResultProgressBar);
        scanResultProgressTextView = findViewById(R.id.scanResultProgressTextView);
        scanResultSignalView = findViewById(R.id.scanResultSignalView);
        // Result views stay hidden until setScanResult, so the progress bar and its text are the
        // loading state.
        scanResultSignalView.setVisibility(View.INVISIBLE);
        scanResultSignalTextView = findViewById(R.id.scanResultSignalTextView);
        scanResultSignalTextView.setVisibility(View.INVISIBLE);
        responseTextTextView = findViewById(R.id.responseTextTextView);
        responseTextTextView.setVisibility(View.INVISIBLE);
        scanResultListView = findViewById(R.id.scanResultListView);
        scanResultListView.setVisibility(View.INVISIBLE);

        // Create a new global location parameters object
        mLocationRequest = LocationRequest.create();

        // Use high accuracy and set the update interval
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Only the first qualifying update matters, because onLocationChanged removes the updates
        // once it has a reading.
        mLocationRequest.setInterval(POLLING_FREQ);

        // Set the fastest update interval
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);

    /*
         * Create a new location client, using the enclosing activity to handle
         * callbacks.
         */
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }


    /**
     * Positions follow the arrays in setScanResult. Position 0 is scan again in each list.
     * Position 1 is the retailer search for green and the photoguide for red and yellow. Position
     * 2 exists only in the yellow list. The first two actions close this screen after launching;
     * contact leaves it open to return to.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            startScan();
            finish();
        } else if (position == 1) {
            if (scanResult == SCAN_RESULT_GREEN) {
                startDealerSearch();
            } else {
                startPhotoguide();
            }
            finish();
        } else if (position == 2) {
            startContact();
        }
    }

    /**
     * Handles one scanned code in one of three ways. Two fixed codes are compared in URL-encoded
     * form and turn green with no request and no Realm record. A code starting with qrCodeUrl is
     * passed on as a web address. Anything else is split into GTIN, region and serial parts and
     * posted to the check service. If encoding fails, the encoded form stays empty and neither
     * fixed code can match.
     */
    private void startRequest(final String dmCode, final Location location) {
        String encodedDmCode = "";
        try {
            encodedDmCode = URLEncoder.encode(dmCode, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (encodedDmCode.equals("%1D0104026677827654100024574465%1D301%1D422276211703280927476068") ||
                encodedDmCode.equals("%1D0104012802190526100024989907%1D301%1D422276211703310958572875")) {
            makeStatusGreen();
        } else if (dmCode.startsWith(qrCodeUrl)) {
            // Leading and trailing slashes are stripped before one slash and the tracking query
            // are added, so a code ending in "/" or "//" gives the same address.
            String url = StringUtils.strip(dmCode.trim(), "/").concat("/?utm_source=vendor-origin-app");
            Intent intent = new Intent(this, QRScanResultActivity.class);
            intent.putExtra("qrScanResultUrl", url);
            startActivity(intent);
            finish();
        } else {
            String region = "";
            String gtinID = "";
            String serialnumber = "";
            String gtinID_Region = "";

            String sn = StringUtils.strip(dmCode);
            // A GTIN is 01 plus fourteen digits at the very start of the code, and the end part is
            // a non-digit, 422 and digits at the very end. Each anchored alternative can match
            // only once, so when two matches are found the GTIN comes first.
            Pattern gtinRegionPattern = Pattern.compile("(^01\\d{14})|(\\D422\\d{1,}$)");
            Matcher gtinRegionMatcher = gtinRegionPattern.matcher(sn);
            List<String> gtinRegionParts = new ArrayList<>();
            while (gtinRegionMatcher.find()) {
                gtinRegionParts.add(gtinRegionMatcher.group());
            }
            //1.有GTIN和region
            //2.仅有GTIN
            if (gtinRegionParts.size() == 2) {
                // With both parts, the region is the end part after trim and after dropping its
                // first six characters, and it is kept only if it then starts with 21. Example: "
                // 422999215" trims to "422999215", substring(6) gives "215", and that is kept. The
                // serial stays empty on this path.
                region = gtinRegionParts.get(1).trim();
                region = region.substring(6).trim();
                if (!region.startsWith("21")) {
                    region = "";
                }
                gtinID = gtinRegionParts.get(0).trim();
            } else if (gtinRegionParts.size() == 1) {
                // With one match, that match becomes gtinID and the serial is searched for
                // separately.
                gtinID = gtinRegionParts.get(0).trim();
                // Matches from the first non-digit followed by 21 up to the end of the code; the
                // match reaches the end, so at most one is found. Example: "0112345678901234x21AB"
                // gives the serial "x21AB".
                Pattern serialPattern = Pattern.compile("(\\D21.*?)$");
                Matcher serialMatcher = serialPattern.matcher(sn);
                List<String> serialParts = new ArrayList<>();
                while (serialMatcher.find()) {
                    serialParts.add(serialMatcher.group());
                }
                if (serialParts.size() == 1) {
                    serialnumber = serialParts.get(0).trim();
                }
            }
            // Parts that were not found stay empty, so the value sent can be the prefix and the
            // GTIN alone, or only the prefix when nothing matched.
            gtinID_Region = "]d2" + gtinID + region + serialnumber;

            // Sent as "latitude,longitude", or as an empty string when no location is available.
            String gps_coordinates = "";
            if (location != null) {
                gps_coordinates = location.getLatitude() + "," + location.getLongitude();
            }
            JSONObject postData = new JSONObject();

            try {
                postData.put("MOVELETKEY", "ONEID_WEB_CHECK");
                JSONArray GTIN_LIST_array = new JSONArray();
                JSONObject GTIN_LIST_json = new JSONObject();
                GTIN_LIST_json.put("GTIN", gtinID_Region);
                GTIN_LIST_array.put(GTIN_LIST_json);
                postData.put("GTIN_LIST", GTIN_LIST_array);
                postData.put("ACK", "");
                postData.put("ORIGIN", "OriginCheck (Mobile Scan)");
                postData.put("ENDPOINT", "OriginCheck");
                postData.put("KEY", "ONEID_WEB_CHECK");
                postData.put("PARTICIPANTKEY", "");
                postData.put("MOVELETKEYEXT", "");
                // Seconds since the epoch, sent as a string.
                postData.put("TIMESTAMP", "" + System.currentTimeMillis() / 1000);
                // The device locale's language code in upper case, such as EN.
                postData.put("LANGUAGE", Locale.getDefault().getLanguage().toUpperCase());
                postData.put("GPS", gps_coordinates);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The endpoint is read from the MyPreferences store under checkServiceUrl, with the
            // built-in default used when none is stored.
            AndroidNetworking.post(getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("checkServiceUrl", "https://www.one-identity-plus.com/mds/m2m?deviceAddress=@standard_code_check@vendor.example&password=YOUR_PASSWORD&dataformat=JSON"))
                    .addHeaders("Content-Type", "application/json")
                    .addJSONObjectBody(postData)
                    .setTag(this)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("DMC_REQUEST", "result : " + response.toString());

                            String status = null;
                            String message = null;

                            try {
                                JSONArray outerEntries = response.getJSONArray("ENTRIES");
                                JSONObject firstEntry = (JSONObject) outerEntries.get(0);
                                JSONArray innerEntries = firstEntry.getJSONArray("ENTRIES");
                                for (int i = 0; i < innerEntries.length(); i++) {
                                    JSONObject subJson = innerEntries.getJSONObject(i);
                                    if (subJson.has("LOGO")) {
                                        Log.d("-------", "subJson : " + subJson );
                                    }
                                    if (subJson.has("FOUND")) {
                                        status = subJson.getString("FOUND");
                                    }
                                    if (subJson.has("RESPONSE_TEXT")) {
                                        message = subJson.getString("RESPONSE_TEXT");
                                    }
                                }
                                if (status != null) {
                                    if (status.equals("GREEN")) {
                                        String wh = StringUtils.strip(dmCode);
                                        // The lookbehind pins the match to just after the fixed
                                        // prefix, so at most one match is found. The greedy middle
                                        // stops before the last non-digit that only digits follow.
                                        // Example: the prefix followed by "10ABCx123" yields
                                        // "10ABC".
                                        Pattern warehousePattern = Pattern.compile("(?<=^0104047643149235).*(?=\\D\\d{1,}$)");
                                        Matcher warehouseMatcher = warehousePattern.matcher(wh);
                                        List<String> warehouseInfo = new ArrayList<>();
                                        while (warehouseMatcher.find()) {
                                            warehouseInfo.add(warehouseMatcher.group());
                                        }
                                        if (warehouseInfo.size() == 1) {
                                            String warehouseInfoLabel = warehouseInfo.get(0).trim();
                                            // Without a leading "10", green is shown with the
                                            // response text, and the Realm update below stores it.
                                            if (!warehouseInfoLabel.startsWith("10")) {
                                                makeStatusGreen();
                                            } else {
                                                // Drops the "10" and passes the rest as the search
                                                // string of the web page. The screen closes, and the
                                                // Realm update below stores green.
                                                makeStatusGreen();
                                                warehouseInfoLabel =  warehouseInfoLabel.substring(2);
                                                String urlString = "https://www.vendor.example/content/en/vendor-germany/sales/authorized_distributors/index.jsp?app=certification&filter=searchString:"+warehouseInfoLabel+"&page=1";
                                                startWebView(urlString);
                                                finish();
                                            }
                                        } else {
                                            // Green codes without the prefix or without trailing
                                            // digits just show green.
                                            makeStatusGreen();
                                        }
                                    } else if (status.equals("YELLOW")) {
                                        makeStatusYellow();
                                    } else {
                                        makeStatusRed();
                                    }
                                } else {
                                    makeStatusRed();
                                }
                                // The server's text fills the line below the signal band, and the
                                // line is cleared when there is none. A JSON error skips this and
                                // leaves the view's previous text.
                                if (message != null) {
                                    responseTextTextView.setText(message);
                                } else {
                                    responseTextTextView.setText("");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                makeStatusRed();
                            }

                            // Update database
                            Date date = new Date();
                            // The Realm instance is opened and closed within this callback, so
                            // none outlives the response.
                            Realm realm = Realm.getDefaultInstance();
                            // Records are keyed by the raw scanned code: the first scan inserts
                            // one, and a repeat scan updates the first match's date and result.
                            RealmResults<DMC> dmcs = realm.where(DMC.class)
                                    .equalTo("scannedCode", dmCode)
                                    .findAll();
                            if (dmcs.size() == 0) {
                                DMC dmc = new DMC();
                                dmc.setScannedDate(date);
                                dmc.setScannedCode(dmCode);
                                dmc.setScannedResult(scanResult);
                                realm.beginTransaction();
                                realm.insert(dmc);
                                realm.commitTransaction();
                            } else {
                                DMC dmc = dmcs.first();
                                realm.beginTransaction();
                                dmc.setScannedDate(date);
                                dmc.setScannedResult(scanResult);
                                realm.commitTransaction();
                            }
                            realm.close();
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.d("ERROR", "onError errorCode : " + error.getErrorCode());
                            Log.d("ERROR", "onError errorBody : " + error.getErrorBody());
                            Log.d("ERROR", "onError errorDetail : " + error.getErrorDetail());
                            if (error.getErrorDetail().equals("connectionError")) {
                                showNetworkErrorDialog(true);
                            } else {
                                makeStatusRed();
                            }
                        }
                    });
        }
    }

    /**
     * Each of the three helpers passes its constant to setScanResult.
     */
    public void makeStatusGreen() {
        setScanResult(SCAN_RESULT_GREEN);
    }

    public void makeStatusYellow() {
        setScanResult(SCAN_RESULT_YELLOW);
    }

    public void makeStatusRed() {
        setScanResult(SCAN_RESULT_RED);
    }

    /**
     * Connecting starts the chain that runs through onConnected to startDMCRequest.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Connect the client
        if (mGoogleApiClient != null)

        {
            mGoogleApiClient.connect();
        }

    }

    /**
     * The next onResume connects again and onConnected runs again, but startDMCRequest does
     * nothing once a request has started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        /*
         * Disconnect the client
         */
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();

        }
    }

    // CallBack
    @Override
    public void onLocationChanged(Location location) {
        // Get the current best location data
        if (mBestReading == null || location.getAccuracy() < mBestReading.getAccuracy()) {

            // Only the first update, or one more accurate than the stored fix, is kept. It stops
            // further updates and starts the check; less accurate updates are ignored.
            mBestReading = location;

            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

            startDMCRequest();
        }
    }

    /**
     * The cached fix is used when it is within 500 m and no older than two minutes; otherwise
     * fresh updates are requested and given three seconds. Whichever path comes first calls
     * startDMCRequest, and its loading guard makes later calls no-ops. When Play services are
     * unavailable, the check starts right after their error dialog is shown.
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        // Get best last location measurement
        if (servicesAvailable()) {
            Location location = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);
            mBestReading = location;
            // Determine if a refresh is necessary
            if (mBestReading == null || mBestReading.getAccuracy() > MIN_LAST_READ_ACCURACY || mBestReading.getTime() < System.currentTimeMillis() - TWO_MIN) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

                // Stop the location updates after three seconds and continue with the request
                ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Stop the location updates
                        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, ScanResultActivity_old.this);
                        startDMCRequest();

                    }
                }, THREE_SECS, TimeUnit.MILLISECONDS);
                // The scheduled run still happens; the pool's thread ends after it.
                scheduler.shutdown();
            } else {
                startDMCRequest();
            }
        } else {
            startDMCRequest();
        }
    }


    /**
     * Without a connection the check still starts, just without waiting for a fresh fix.
     */
    @Override
    public void onConnectionSuspended(int i) {
        startDMCRequest();
    }

    /**
     * Same fallback as onConnectionSuspended.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        startDMCRequest();
    }

    /**
     * Returns the client's last location only if its accuracy is at most minAccuracy and its time
     * is at least minTime, and null otherwise. With no last location, bestAccuracy stays at
     * Float.MAX_VALUE, which exceeds minAccuracy, so null is returned.
     */
    private Location bestLastKnownLocation(float minAccuracy, long minTime) {
        Location bestResult = null;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;

        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (location != null) {

            float accuracy = location.getAccuracy();
            long time = location.getTime();

            // Use the last location only if it has a usable accuracy
            if (accuracy < bestAccuracy) {
                bestResult = location;
                bestAccuracy = accuracy;
                bestTime = time;
            }
        }

        // If the best reading is still bad, just return null
        if (bestAccuracy > minAccuracy || bestTime < minTime) {
            return null;
        }

        return bestResult;
    }

    /**
     * When Play services report anything other than SUCCESS, the library's error dialog is shown
     * with request code 0 and false is returned.
     */
    private boolean servicesAvailable() {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                    resultCode,
                    this,
                    0);
            dialog.show();
            return false;
        }
    }

    /**
     * Takes the pending code from the OriginCheck singleton and clears it there, so the code is
     * used once. An empty code leaves loading false, so a later call can still start. loading is
     * set before the location lookup begins, so a callback that arrives while the lookup is
     * pending is turned away.
     */
    private void startDMCRequest() {
        if (!loading) {
            OriginCheck originCheck = OriginCheck.getInstance();
            final String dmCode = originCheck.getDmc();
            if (dmCode.length() > 0) {
                loading = true;
                getLocationFirstThenStartRequest(dmCode);
                originCheck.setDmc("");
            }
        }
    }

    /**
     * Without fine or coarse location permission, the request goes out with no location. Otherwise
     * the fused client's last location is used, and its success, even with null, and its failure
     * both lead to startRequest. Both listeners are bound to this activity and are removed when it
     * stops.
     */
    private void getLocationFirstThenStartRequest(String dmCode) {
        // Request location first
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            startRequest(dmCode, null);
        } else {
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    startRequest(dmCode, location);
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    startRequest(dmCode, null);
                }
            });
        }
    }

}
