package com.talvania.origincheck;

import android.os.Bundle;

/**
 * Shows the page of a scanned aftermarket QR code, given in the "qrScanResultUrl" extra.
 */
public class QRScanResultActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startWebView(getIntent().getStringExtra("qrScanResultUrl"));
        finish();
    }
}
