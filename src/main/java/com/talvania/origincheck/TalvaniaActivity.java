/*
 * Shows a two-row menu and a separate contact button. onCreate builds the rows from parallel icon
 * and title arrays through StartArrayAdapter, and onItemClick maps the tapped position to the
 * matching start method from SuperActivity.
 */
package com.talvania.origincheck;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class TalvaniaActivity extends SuperActivity implements AdapterView.OnItemClickListener {

    List<StartArrayItem> rowItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talvania);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Hide the shadow below toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.shadow_view).setVisibility(View.GONE);
        }

        ListView talvaniaListView = findViewById(R.id.talvaniaListView);

        // Icons and titles pair by index, and their order must match the positions tested in
        // onItemClick.
        Integer[] iconArray = {
                R.drawable.ic_action_worldwide,
                R.drawable.ic_action_apps
        };
        String[] titleArray = {
                getString(R.string.talvania_worldwide),
                getString(R.string.talvania_apps)
        };

        rowItems = new ArrayList<>();
        for (int index = 0; index < titleArray.length; index++) {
            StartArrayItem item = new StartArrayItem(iconArray[index], titleArray[index]);
            rowItems.add(item);
        }

        // Rows use start_cell, which must provide the cell views that StartArrayAdapter looks up.
        talvaniaListView.setAdapter(new StartArrayAdapter(this, R.layout.start_cell, rowItems));
        talvaniaListView.setOnItemClickListener(this);

        // Contact sits outside the list, so the list's positions stay 0 and 1.
        Button talvaniaContactButton = findViewById(R.id.talvaniaContactButton);
        talvaniaContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startContact();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only positions 0 and 1 exist with two rows; any other position would do nothing.
        if (position == 0) {
            // Talvania worldwide
            startTalvaniaWorldWide();
        } else if (position == 1) {
            // Talvania apps
            startTalvaniaApps();
        }
    }

}
