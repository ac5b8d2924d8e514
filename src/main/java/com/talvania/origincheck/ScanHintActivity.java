/*
 * Shows the scan hint layout. Pressing its button stores dontShowScanHint as true in MyPreferences
 * if the checkbox is ticked, then hands over to startScanWithPermission.
 */
package com.talvania.origincheck;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Explains how to scan before the scanner opens; the user can turn this screen off.
 */
public class ScanHintActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_hint);

        final CheckBox dontShowCheckBox = findViewById(R.id.scanHintCheckBox);
        Button scanButton = findViewById(R.id.scanHintButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box writes nothing, so a true value stored earlier is never reset
                // here.
                if (dontShowCheckBox.isChecked()) {
                    getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("dontShowScanHint", true)
                            .apply();
                }
                // This runs whether or not the flag was written; apply saves in the background, so
                // the flag may not be on disk yet.
                startScanWithPermission();
            }
        });
    }
}
