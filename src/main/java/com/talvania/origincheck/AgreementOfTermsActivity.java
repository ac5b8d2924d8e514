/*
 * Shows the terms-of-use PDF in the UI language and records the user's answer. onCreate sets up
 * the toolbar, may hide the accept/decline buttons depending on an intent extra, picks a German,
 * Chinese or English asset by comparing language codes, and wires both buttons to onClick. onClick
 * routes to termsAccepted or termsDeclined. These store true or false under didAcceptTerms in the
 * MyPreferences store and then finish the activity.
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

public class AgreementOfTermsActivity extends SuperActivity implements View.OnClickListener {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_of_terms);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = findViewById(R.id.shadow_view);
            view.setVisibility(View.GONE);
        }

        pdfView = findViewById(R.id.pdfView);

        /* determine whether to show the buttons or not */
        Bundle bundle = getIntent().getExtras();
        // Without extras the buttons stay visible. With extras but no shouldShowButtons key,
        // getBoolean returns false and the buttons are hidden.
        if (bundle != null) {
            Boolean shouldShowButtons = bundle.getBoolean("shouldShowButtons");
            if (!shouldShowButtons) {
                LinearLayout buttonsContainer = findViewById(R.id.buttonsContainer);
                buttonsContainer.setVisibility(View.GONE);
            }
        }

        /* load PDF with right localization */
        String pdfFileName;
        // new Locale("de").getLanguage() yields "de", so a UI language of de selects agb_de.pdf.
        // Any language other than de or zh falls back to agb_en.pdf.
        if (uiLanguage().equals(new Locale("de").getLanguage())) {
            pdfFileName = "agb_de.pdf";
        } else if (uiLanguage().equals(new Locale("zh").getLanguage())) {
            pdfFileName = "agb_zh.pdf";
        } else {
            pdfFileName = "agb_en.pdf";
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
     * Accept and decline both write the same flag and close the screen.
     */
    public void termsAccepted() {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // finish does not wait for the write. termsDeclined stores false under this same key.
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
