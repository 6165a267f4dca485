/*
 * Shows the privacy policy page bundled in the app's assets in a full-screen WebView; the main
 * screen's drawer opens it.
 */
package com.ixtaro.animeproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class Politica_Privacidade extends AppCompatActivity {
    WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade);
        mWebview  = findViewById(R.id.web);

        mWebview.loadUrl("file:///android_asset/politica_privacidade.html");
    }
}
