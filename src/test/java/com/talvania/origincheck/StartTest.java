/*
 * Tests MainActivity's start list and each screen its rows open. On first start that means the
 * terms screen, accepting or declining them; after that, TalvaniaActivity's links and mail, the
 * imprint page and its offline dialog, the licences HTML, and the terms and privacy PDFs chosen by
 * language. Rows are clicked by position, which follows the order of the icon and title arrays in
 * MainActivity. The default Locale saved at construction is restored after each test, because
 * several tests change it.
 */
package com.talvania.origincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The start list and what it opens: terms, Talvania, web pages, licences, privacy policy.
 */
public class StartTest extends AppTest {

    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private MainActivity startAccepted() {
        prefs().edit().putBoolean("didAcceptTerms", true).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void clickRow(MainActivity main, int position) {
        shadowOf((ListView) main.findViewById(R.id.mainListView)).performItemClick(position);
    }

    private String nextWebPage() {
        // Web pages are started with their address in the url extra.
        return nextStarted().getStringExtra("url");
    }

    @Test
    public void firstStartAcceptShowsStartList() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AgreementOfTermsActivity terms = openNext(AgreementOfTermsActivity.class);
        // On first start the terms screen shows its accept and decline buttons.
        assertEquals(View.VISIBLE, terms.findViewById(R.id.buttonsContainer).getVisibility());

        terms.findViewById(R.id.acceptButton).performClick();
        assertTrue(prefs().getBoolean("didAcceptTerms", false));
        assertTrue(terms.isFinishing());

        // Resume now finds the terms accepted, so the app stays open, starts nothing and lists six
        // rows.
        main.pause().resume();
        assertFalse(main.get().isFinishing());
        assertNull(nextStarted());
        assertEquals(6, ((ListView) main.get().findViewById(R.id.mainListView)).getAdapter().getCount());
    }

    @Test
    public void declineClosesApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openNext(AgreementOfTermsActivity.class).findViewById(R.id.declineButton).performClick();

        // didShowTerms is already true, so resuming without acceptance finishes MainActivity.
        main.pause().resume();
        assertFalse(prefs().getBoolean("didAcceptTerms", true));
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void talvaniaPagesByLanguageAndContactMail() {
        clickRow(startAccepted(), 1);
        TalvaniaActivity talvania = openNext(TalvaniaActivity.class);
        ListView rows = talvania.findViewById(R.id.talvaniaListView);

        shadowOf(rows).performItemClick(0);
        assertEquals("http://www.vendor.example/content.vendor.example/en/company/company.jsp?a_ca", nextWebPage());
        shadowOf(rows).performItemClick(1);
        assertEquals("https://www.vendor.example/content.vendor.example/en/news_media/mediathek/apps/apps.jsp", nextWebPage());
        // The page language follows the default Locale at click time, not when the screen was
        // created: German gives a de path, and Chinese gives a zh path on another host.
        Locale.setDefault(Locale.GERMAN);
        shadowOf(rows).performItemClick(0);
        assertEquals("http://www.vendor.example/content.vendor.example/de/company/company.jsp?a_ca", nextWebPage());
        Locale.setDefault(Locale.CHINESE);
        shadowOf(rows).performItemClick(1);
        assertEquals("https://www.vendor-cn.example/content.vendor-cn.example/zh/index.jsp", nextWebPage());

        // The contact button starts a mail to a fixed address.
        talvania.findViewById(R.id.talvaniaContactButton).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("piracy@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void imprintOpensWebScreenOfflineShowsDialog() {
        MainActivity main = startAccepted();
        clickRow(main, 4);
        assertEquals("http://www.vendor.example/content.vendor.example/en/meta/imprint.jsp?a_ca", nextWebPage());

        // Without a network the row starts nothing and shows the no-network dialog with its
        // description text.
        goOffline();
        clickRow(main, 4);
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.no_network_dialog_description),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void licencesShowAboutHtml() {
        clickRow(startAccepted(), 5);
        // The licences row passes HTML in the data extra instead of a url.
        Intent intent = nextStarted();
        assertTrue(intent.getStringExtra("data").contains("<h1>Licences</h1>"));
        assertEquals("Licences", open(FinestWebViewActivity.class, intent).getTitle());
    }

    @Test
    public void termsAndPrivacyPdfsByLanguageWithoutButtons() {
        MainActivity main = startAccepted();
        clickRow(main, 2);
        AgreementOfTermsActivity terms = openNext(AgreementOfTermsActivity.class);
        // pdfView holds the PDF file name, which ends in the language code: en by default, de and
        // zh after the Locale changes.
        assertEquals("agb_en.pdf", ((TextView) terms.findViewById(R.id.pdfView)).getText().toString());
        // Opened from the list, the terms screen hides its buttons, unlike on first start.
        assertEquals(View.GONE, terms.findViewById(R.id.buttonsContainer).getVisibility());

        Locale.setDefault(Locale.GERMAN);
        clickRow(main, 3);
        DataPrivacyActivity privacy = openNext(DataPrivacyActivity.class);
        assertEquals("data_privacy_de.pdf", ((TextView) privacy.findViewById(R.id.pdfView)).getText().toString());
        assertEquals(View.GONE, privacy.findViewById(R.id.buttonsContainer).getVisibility());

        Locale.setDefault(Locale.CHINESE);
        clickRow(main, 2);
        assertEquals("agb_zh.pdf", ((TextView) openNext(AgreementOfTermsActivity.class).findViewById(R.id.pdfView)).getText().toString());
    }

    @Test
    public void playServicesChecksFailWithDialog() {
        MainActivity main = startAccepted();
        // Both checks report Play services as missing under Robolectric, and the alert version
        // also shows a dialog.
        assertFalse(main.isGooglePlayServicesAvailable(main));
        assertFalse(main.isGooglePlayServicesAvailableWithAlert(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
