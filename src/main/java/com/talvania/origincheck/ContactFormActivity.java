/*
 * Builds a contact form, optionally pre-filling the country from the device's last known location,
 * and hands its contents plus stored photo URIs to a mail app through an intent. onCreate creates
 * the location client and calls getLocationFirstThenSetupForm. That method either builds the form
 * at once without a location, when no location permission is held, or waits for the asynchronous
 * last-location result and builds it then. setupForm assigns formBuilder, and sendMail reads every
 * field back by the same Tag ordinals, so the send button does nothing until the form exists.
 * After starting the intent, sendMail clears the shared photo list and closes the screen.
 */
package com.talvania.origincheck;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.thejuki.kformmaster.helper.FormBuildHelper;
import com.thejuki.kformmaster.helper.FormLayouts;
import com.thejuki.kformmaster.model.BaseFormElement;
import com.thejuki.kformmaster.model.FormHeader;
import com.thejuki.kformmaster.model.FormMultiLineEditTextElement;
import com.thejuki.kformmaster.model.FormPhoneEditTextElement;
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFormActivity extends SuperActivity {

    private FormBuildHelper formBuilder = null;
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Each constant's ordinal is the form element's id, from FirstName 0 through Notes 8.
     * setupForm and sendMail both look elements up by it, so adding or reordering constants shifts
     * the ids in both places together.
     */
    private enum Tag {
        FirstName,
        LastName,
        Organisation,
        WebSite,
        Phone,
        Address,
        Country,
        WhereFrom,
        Notes
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_form);

        Toolbar toolbar = findViewById(R.id.contactFormToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button sendMessageButton = findViewById(R.id.button);
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFormActivity.this.sendMail();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = findViewById(R.id.shadow_view);
            view.setVisibility(View.GONE);
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Building the form is deferred to this call so that the country field can be filled from
        // a location before the elements are added.
        getLocationFirstThenSetupForm();
    }

    /**
     * The form is built immediately with null only when neither fine nor coarse location
     * permission is granted. Holding either one leads to the last-location query. On that path,
     * success passes the location, which may itself be null, and failure passes null, so the form
     * is built once on every path.
     */
    private void getLocationFirstThenSetupForm() {

        /* get last known location */
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            /* setup form without any location addition */
            setupForm(null);
        } else {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            /* pass in last known location into the setup form method for prefilling certain fields like the country field */
                            /* the location param could be null if no location is known */
                            ContactFormActivity.this.setupForm(location);
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            setupForm(null);
                        }
                    });
        }
    }

    private void setupForm(Location lastKnownLocation) {
        /* pass in last known location for prefilling certain fields like the country field */
        /* the location param could be null in case of no authorization or any errors */

        FormLayouts formLayout = new FormLayouts();

        // formBuilder becomes non-null only here, which is what sendMail checks before it reads
        // any values.
        formBuilder = new FormBuildHelper(this, null, findViewById(R.id.recyclerView), true, formLayout);

        List<BaseFormElement<?>> formItems = new ArrayList<>();

        FormSingleLineEditTextElement firstNameElement = new FormSingleLineEditTextElement(Tag.FirstName.ordinal());
        firstNameElement.setTitle(getString(R.string.contact_form_first_name));
        formItems.add(firstNameElement);

        FormSingleLineEditTextElement lastNameElement = new FormSingleLineEditTextElement(Tag.LastName.ordinal());
        lastNameElement.setTitle(getString(R.string.contact_form_last_name));
        formItems.add(lastNameElement);

        FormSingleLineEditTextElement organisationElement = new FormSingleLineEditTextElement(Tag.Organisation.ordinal());
        organisationElement.setTitle(getString(R.string.contact_form_organisation));
        formItems.add(organisationElement);

        // Headers with empty titles split the elements into three groups: name and organisation,
        // contact details, and the free-text fields.
        formItems.add(new FormHeader(""));

        FormSingleLineEditTextElement webSiteElement = new FormSingleLineEditTextElement(Tag.WebSite.ordinal());
        webSiteElement.setTitle(getString(R.string.contact_form_website));
        formItems.add(webSiteElement);

        FormPhoneEditTextElement phoneElement = new FormPhoneEditTextElement(Tag.Phone.ordinal());
        phoneElement.setTitle(getString(R.string.contact_form_phone));
        formItems.add(phoneElement);

        FormMultiLineEditTextElement addressElement = new FormMultiLineEditTextElement(Tag.Address.ordinal());
        addressElement.setTitle(getString(R.string.address));
        formItems.add(addressElement);

        FormSingleLineEditTextElement countryElement = new FormSingleLineEditTextElement(Tag.Country.ordinal());
        countryElement.setTitle(getString(R.string.contact_form_country));
        // On a freshly created element getValue has no value yet, so the lookup runs whenever a
        // location exists. If geocoding finds nothing, setValue receives null and the field stays
        // empty.
        if (lastKnownLocation != null && countryElement.getValue() == null) {
            String countryRetrieved = getCountryFromLocation(getApplication(), lastKnownLocation);
            countryElement.setValue(countryRetrieved);
        }
        formItems.add(countryElement);

        formItems.add(new FormHeader(""));

        FormMultiLineEditTextElement whereFromElement = new FormMultiLineEditTextElement(Tag.WhereFrom.ordinal());
        whereFromElement.setTitle(getString(R.string.where_from));
        formItems.add(whereFromElement);

        FormMultiLineEditTextElement notesElement = new FormMultiLineEditTextElement(Tag.Notes.ordinal());
        notesElement.setTitle(getString(R.string.notes));
        formItems.add(notesElement);

        formBuilder.addFormElements(formItems);
    }

    /**
     * Reverse-geocodes the coordinates synchronously, asking for at most one address, and returns
     * its country name. It returns null when the geocoder yields null or an empty list, or throws
     * an IOException, which is only logged.
     */
    private String getCountryFromLocation(Context context, Location location) {

        String countryName = null;

        Geocoder geoCoder = new Geocoder(context);
        List<Address> addresses = null;
        try {
            addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null) {
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    countryName = address.getCountryName();
                }
            }
        } catch (IOException e) {
            Log.w("hjh", "Exception occurred when getting geocoded country from location");
        }

        return countryName;
    }

    private void sendMail() {
        // Until the location lookup has built the form there is nothing to send.
        if (formBuilder == null) {
            return;
        }
        // ACTION_SEND_MULTIPLE with text/plain lets a mail app take the recipient, subject, body
        // and several attachment URIs in one intent.
        Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.setType("text/plain");
        String[] email = {"contact@vendor.example"};
        i.putExtra(Intent.EXTRA_EMAIL, email);

        // The timestamp is year, month, day, hour and minute joined by hyphens, so subjects of
        // messages sent in different minutes differ.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String date = simpleDateFormat.format(new Date());
        System.out.println("converted Date to String: " + date);

        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback OriginCheck App (" + date + ")");

        /* Prefill message body with the filled out form */
        JSONObject jsonObject = new JSONObject();
        // Each value is keyed by the localized field title, so the body reads in the UI language.
        // A JSONException stops filling at the failing field, but the partly filled object is
        // still sent.
        try {
            jsonObject.put(getString(R.string.contact_form_first_name), formBuilder.getFormElement(Tag.FirstName.ordinal()).getValue());
            jsonObject.put(getString(R.string.contact_form_last_name), formBuilder.getFormElement(Tag.LastName.ordinal()).getValue());
            jsonObject.put(getString(R.string.contact_form_organisation), formBuilder.getFormElement(Tag.Organisation.ordinal()).getValue());
            jsonObject.put(getString(R.string.contact_form_website), formBuilder.getFormElement(Tag.WebSite.ordinal()).getValue());
            jsonObject.put(getString(R.string.contact_form_phone), formBuilder.getFormElement(Tag.Phone.ordinal()).getValue());
            jsonObject.put(getString(R.string.address), formBuilder.getFormElement(Tag.Address.ordinal()).getValue());
            jsonObject.put(getString(R.string.contact_form_country), formBuilder.getFormElement(Tag.Country.ordinal()).getValue());
            jsonObject.put(getString(R.string.where_from), formBuilder.getFormElement(Tag.WhereFrom.ordinal()).getValue());
            jsonObject.put(getString(R.string.notes), formBuilder.getFormElement(Tag.Notes.ordinal()).getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonObjectString = jsonObject.toString();
        // Strips the outer braces and puts each pair on its own line. {"First
        // name":"Ann","Notes":"Hi"} becomes "First name":"Ann", then a newline, then "Notes":"Hi".
        jsonObjectString = jsonObjectString.substring(1, jsonObjectString.length() - 1)
                .replace("\",\"", "\"\n\"");
        i.putExtra(Intent.EXTRA_TEXT, jsonObjectString);

        PhotoGuide photoGuide = PhotoGuide.getInstance();

        /* multiple uri for attachments */
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // The photo URIs are copied into a new list, so clearing the guide's list below does not
        // empty the attachments already placed in the intent.
        uris.addAll(photoGuide.getPhotoPathList());
        i.putExtra(Intent.EXTRA_STREAM, uris);

        startActivity(i);

        // Clearing after startActivity means the next message starts without these photos. finish
        // then closes the form, so the values entered in it are not kept.
        photoGuide.getPhotoPathList().clear();

        finish();
    }
}
