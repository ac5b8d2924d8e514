/*
 * Tests the path from the photo guide to the contact form mail. Photos taken with the camera
 * button are attached, and cancelled ones are left out. The test also checks the mailed text and
 * that sending empties the shared photo list. A second test checks that the form builds its 11
 * fields only after it is started and resumed, with location permission granted.
 */
package com.talvania.origincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The photo guide's photos, mailed with the contact form.
 */
public class PhotoGuideTest extends AppTest {

    /** Presses "take a photo" and lets the camera app answer; returns the Uri it was to write. */
    private Uri takePhoto(PhotoGuideActivity guide, int cameraResult) {
        // The button makes takePhoto start the camera intent, which Robolectric records instead of
        // running; receiveResult then delivers the chosen result code to onActivityResult.
        guide.findViewById(R.id.photoGuideTakePhotoButton).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(guide).receiveResult(camera, cameraResult, null);
        // Read back from the intent, so the test knows which Uri the activity stored.
        return camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /**
     * Each form row holds its input as the second child. The row must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static void type(RecyclerView form, int position, String text) {
        ((EditText) ((ViewGroup) form.findViewHolderForAdapterPosition(position).itemView).getChildAt(1)).setText(text);
    }

    @Test
    public void photosButNotCancelledOnesAreMailedWithTheContactForm() {
        PhotoGuideActivity guide = open(PhotoGuideActivity.class, new Intent(app, PhotoGuideActivity.class));
        Uri first = takePhoto(guide, Activity.RESULT_OK);
        // Cancelled, so its Uri must not reach the mail; the mail must list only first and second,
        // in that order.
        takePhoto(guide, Activity.RESULT_CANCELED);
        Uri second = takePhoto(guide, Activity.RESULT_OK);
        assertEquals("content", first.getScheme());

        guide.findViewById(R.id.photoGuideContactFormButton).performClick();
        ContactFormActivity form = openNext(ContactFormActivity.class);
        RecyclerView fields = form.findViewById(R.id.recyclerView);
        assertEquals(11, fields.getAdapter().getItemCount());
        type(fields, 0, "Ada");
        type(fields, 1, "Lovelace");

        form.findViewById(R.id.button).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("contact@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback OriginCheck App ("));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\"First name\":\"Ada\"\n\"Last name\":\"Lovelace\""));
        List<Uri> photos = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(List.of(first, second), photos);
        assertTrue(PhotoGuide.getInstance().getPhotoPathList().isEmpty());
        assertTrue(form.isFinishing());
    }

    @Test
    public void formBuildsWhenLocationFails() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only created, not started, so pressing send at this point must start nothing.
        ActivityController<ContactFormActivity> screen = Robolectric.buildActivity(ContactFormActivity.class).create();
        ContactFormActivity form = screen.get();
        RecyclerView fields = form.findViewById(R.id.recyclerView);
        form.findViewById(R.id.button).performClick();
        assertNull(nextStarted());
        screen.start().resume();
        // The fields appear once start and resume have run; waitFor pumps the main looper until
        // the adapter holds 11 rows.
        waitFor(() -> fields.getAdapter() != null && fields.getAdapter().getItemCount() == 11);
        form.findViewById(R.id.button).performClick();
        // With no field typed, the mailed text is empty.
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_TEXT).isEmpty());
    }
}
