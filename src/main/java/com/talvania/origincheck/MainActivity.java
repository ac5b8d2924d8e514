package com.talvania.origincheck;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Start screen: the list of what the app offers. It asks for the terms first and opens the result
 * screen when a scan has left a code in OriginCheck.
 */
public class MainActivity extends SuperActivity implements AdapterView.OnItemClickListener {

    List<StartArrayItem> rowItems;
    /**
     * Set once the terms screen was opened, so coming back without having accepted closes the app.
     */
    private boolean didShowTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Hide the shadow below toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.shadow_view).setVisibility(View.GONE);
        }

        ListView mainListView = findViewById(R.id.mainListView);

        // Icons and titles are paired by index; onItemClick follows the same order.
        Integer[] iconArray = {
                R.drawable.ic_action_scan,
                R.drawable.ic_action_talvania,
                R.drawable.ic_action_terms,
                R.drawable.ic_action_privacy,
                R.drawable.ic_action_imprint,
                R.drawable.ic_action_licences
        };
        String[] titleArray = {
                getString(R.string.main_scan),
                getString(R.string.main_talvania),
                getString(R.string.main_terms_of_use),
                getString(R.string.main_privacy_policy),
                getString(R.string.main_imprint),
                getString(R.string.main_licences)
        };

        rowItems = new ArrayList<>();
        for (int index = 0; index < titleArray.length; index++) {
            StartArrayItem item = new StartArrayItem(iconArray[index], titleArray[index]);
            rowItems.add(item);
        }

        mainListView.setAdapter(new StartArrayAdapter(this, R.layout.start_cell, rowItems));
        mainListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("didAcceptTerms", false)) {
            if (didShowTerms) {
                // Back from the terms without having accepted them
                finish();
            } else {
                didShowTerms = true;
                startActivity(new Intent(this, AgreementOfTermsActivity.class));
            }
        } else if (OriginCheck.getInstance().getDmc().length() > 0) {
            // A scan has just left its code
            startScanResult();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            startScan();
        } else if (position == 1) {
            startTalvania();
        } else if (position == 2) {
            startTermsOfUse();
        } else if (position == 3) {
            startPrivacyPolicy();
        } else if (position == 4) {
            startImprint();
        } else if (position == 5) {
            startLegalIssues();
        }
    }
}
