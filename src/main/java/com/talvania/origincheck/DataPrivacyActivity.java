/*
 * Shows the data-privacy PDF in the UI language, reusing the terms layout with its accept/decline
 * buttons always hidden. The language choice follows the same de/zh/en comparison as the terms
 * screen. The click handlers are still attached; they store true or false under the didAcceptTerms
 * key in MyPreferences before finishing.
 */
package com.talvania.origincheck;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.Locale;

public class DataPrivacyActivity extends SuperActivity implements View.OnClickListener {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the terms layout, so the toolbar, shadow view, PDF view and button ids all come
        // from activity_agreement_of_terms.
        setContentView(R.layout.activity_agreement_of_terms);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = findViewById(R.id.shadow_view);
            view.setVisibility(View.GONE);
        }

        pdfView = findViewById(R.id.pdfView);

        /* hide buttons */
        LinearLayout buttonsContainer = findViewById(R.id.buttonsContainer);
        // Unlike the terms screen, no intent extra is consulted here; the buttons are hidden
        // unconditionally.
        buttonsContainer.setVisibility(View.GONE);

        /* load PDF with right localization */
        String pdfFileName;
        // A UI language of zh selects data_privacy_zh.pdf. Any language besides de or zh gets the
        // English file.
        if (uiLanguage().equals(new Locale("de").getLanguage())) {
            pdfFileName = "data_privacy_de.pdf";
        } else if (uiLanguage().equals(new Locale("zh").getLanguage())) {
            pdfFileName = "data_privacy_zh.pdf";
        } else {
            pdfFileName = "data_privacy_en.pdf";
        }

        pdfView.fromAsset(pdfFileName).load();

        Button acceptButton = findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(this);
        Button declineButton = findViewById(R.id.declineButton);
        declineButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptButton:
                termsAccepted();
                break;
            case R.id.declineButton:
                termsDeclined();
                break;
        }
    }

    /**
     * Reached only through onClick, and the button container holding both buttons is set to GONE
     * in onCreate.
     */
    public void termsAccepted() {
        getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("didAcceptTerms", true)
                .apply();
        finish();
    }

    public void termsDeclined() {
        getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("didAcceptTerms", false)
                .apply();
        finish();
    }
}
