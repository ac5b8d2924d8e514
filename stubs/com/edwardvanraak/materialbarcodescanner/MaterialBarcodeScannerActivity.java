/*
 * Stand-in for the camera screen of the material barcode scanner library: the code is typed, and
 * the Scan button hands it to the result listener as a Barcode and closes the screen.
 */
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScannerActivity extends Activity {

    EditText codeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Scanner");
        codeEditText = new EditText(this);
        codeEditText.setHint("Code the camera reads");
        Button scanButton = new Button(this);
        scanButton.setText("Scan");
        scanButton.setOnClickListener(v -> {
            Barcode barcode = new Barcode();
            barcode.displayValue = codeEditText.getText().toString();
            barcode.rawValue = barcode.displayValue;
            MaterialBarcodeScanner scan = MaterialBarcodeScanner.pendingScan;
            MaterialBarcodeScanner.pendingScan = null;
            if (scan != null && scan.builder.resultListener != null) {
                scan.builder.resultListener.onResult(barcode);
            }
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(codeEditText);
        layout.addView(scanButton);
        setContentView(layout);
    }
}
