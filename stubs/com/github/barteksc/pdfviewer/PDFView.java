/*
 * Stand-in for the PDF viewer library (its served build needs Android's native PDF library, which
 * does not load on the JVM, and a renderer is not rebuilt here): fromAsset(name).load() opens the
 * app's asset and shows its file name. A missing asset fails as the library's does without an
 * error listener: the error is logged and nothing is shown.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends TextView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {

        private final String assetName;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        public void load() {
            try (InputStream pdf = getContext().getAssets().open(assetName)) {
                setText(assetName);
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
            }
        }
    }
}
