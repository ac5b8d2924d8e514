/*
 * Stand-in for the material barcode scanner library (not served, and it needs a camera):
 * startScan() opens MaterialBarcodeScannerActivity, where the text the camera would read is typed.
 */
package com.edwardvanraak.materialbarcodescanner;

import android.content.Intent;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    /* the scan the open scanner screen answers */
    static MaterialBarcodeScanner pendingScan;

    final MaterialBarcodeScannerBuilder builder;

    MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    public void startScan() {
        pendingScan = this;
        builder.activity.startActivity(new Intent(builder.activity, MaterialBarcodeScannerActivity.class));
    }
}
