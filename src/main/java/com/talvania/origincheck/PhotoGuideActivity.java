/*
 * Shows a screen with two buttons: one starts the camera app to take a photo into a private file,
 * and the other opens ContactFormActivity. takePhoto creates the file and its content Uri before
 * it starts the camera. onActivityResult adds that Uri to the shared PhotoGuide list only when the
 * camera answered RESULT_OK. So the list collects the completed photos in the order they were
 * taken, and the contact form can read them later.
 */
package com.talvania.origincheck;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Guides the user through taking photos of the product with the camera app; the photos are kept in
 * PhotoGuide for the contact form.
 */
public class PhotoGuideActivity extends SuperActivity {

    /**
     * Request code that onActivityResult matches, so it can tell the camera's answer from other
     * results.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 9002;

    /* Uri the camera app writes the photo being taken to */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_guide);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Hide the shadow below toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.shadow_view).setVisibility(View.GONE);
        }

        Button takePhotoButton = findViewById(R.id.photoGuideTakePhotoButton);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        Button contactFormButton = findViewById(R.id.photoGuideContactFormButton);
        contactFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoGuideActivity.this, ContactFormActivity.class));
            }
        });
    }

    private void takePhoto() {
        try {
            // Each call makes a new, uniquely named file under files/photos; mkdirs does nothing
            // if the folder already exists. If createTempFile throws IOException, no camera is
            // started and photoUri keeps its earlier value.
            File photoDir = new File(getFilesDir(), "photos");
            photoDir.mkdirs();
            File photoFile = File.createTempFile("photo_", ".jpg", photoDir);
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException if no FileProvider with that authority covers the file.
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write to the content Uri it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled photo adds nothing
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            // photoUri is the file made by the most recent takePhoto, so each result is paired
            // with the latest request.
            PhotoGuide.getInstance().getPhotoPathList().add(photoUri);
        }
    }
}
