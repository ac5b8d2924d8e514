/*
 * Stand-in for the material barcode scanner library (not served, and it needs a camera): only the
 * members the app calls. The camera settings are accepted and have no effect here.
 */
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {

    Activity activity;
    MaterialBarcodeScanner.OnResultListener resultListener;

    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enabled) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enabled) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBarcodeFormats(int barcodeFormats) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }
}
