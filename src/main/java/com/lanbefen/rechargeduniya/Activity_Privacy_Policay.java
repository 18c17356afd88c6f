/*
 * Shows the privacy_policy string resource in a padded TextView inside a ScrollView, built in code
 * rather than from a layout, so a long policy scrolls.
 */
package com.lanbefen.rechargeduniya;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the app's privacy policy.
 */
public class Activity_Privacy_Policay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textPolicy = new TextView(this);
        // setPadding takes pixels, so the margin shrinks on denser screens.
        textPolicy.setPadding(32, 32, 32, 32);
        textPolicy.setText(R.string.privacy_policy);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textPolicy);
        setContentView(scrollView);
    }
}
