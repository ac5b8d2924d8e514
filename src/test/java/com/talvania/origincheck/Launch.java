/*
 * Runs the first-start path as a test. It builds MainActivity, opens the terms screen that
 * MainActivity started, accepts the terms, then resumes MainActivity to reach the start list. show
 * lays out each screen at 720 by 1280 pixels, prints its title and visible texts through print,
 * and saves a PNG. The run is checked by eye, since it makes no assertions.
 */
package com.talvania.origincheck;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric as Android would, on a first start, with the check-service
 * stand-in on loopback: prints each screen it reaches and writes a PNG of it under target/.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTest {

    @Test
    public void launch() throws IOException {
        System.out.println("check service stand-in: " + checkService.url());
        // setup runs create, start and resume; onResume starts the terms screen because the
        // preferences hold no acceptance yet.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        AgreementOfTermsActivity terms = openNext(AgreementOfTermsActivity.class);
        show(terms, "target/screen-1-terms.png");
        terms.findViewById(R.id.acceptButton).performClick();

        // Pausing and resuming runs onResume again, which now sees didAcceptTerms and keeps the
        // list open instead of closing.
        main.pause().resume();
        show(main.get(), "target/screen-2-start-list.png");
    }

    private static void show(Activity activity, String png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // 720 by 1280 pixels equals 360 by 640 dp at the xhdpi density in the Config qualifiers,
        // because xhdpi has two pixels per dp.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png + ")");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons print inside brackets; empty texts are skipped, and so are invisible or gone
        // views together with their children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + (view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
