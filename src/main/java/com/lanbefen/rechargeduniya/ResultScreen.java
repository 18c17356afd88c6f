/*
 * Shows a title and a result text passed in the launching Intent's "title" and "result" extras and
 * writes both to the log. The action bar's up arrow returns to the previous screen, while the Back
 * button opens HomeScreen instead.
 */
package com.lanbefen.rechargeduniya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ResultScreen extends AppCompatActivity implements View.OnClickListener {

    String result;
    String title;

    TextView lblTitle;
    TextView lblResult;

    Button btnBack;

    /**
     * Used only as the log tag.
     */
    String appName = "Acme Systems";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultscreen);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblResult = (TextView) findViewById(R.id.lblResult);

        title = getIntent().getStringExtra("title");
        result = getIntent().getStringExtra("result");

        Log.d(appName, title);
        Log.d(appName, result);
        lblTitle.setText(title);
        // A mask of 0 turns off automatic linking, so web addresses or numbers in the result show
        // as plain text. It is set before setText because the mask is applied when the text is
        // set.
        lblResult.setAutoLinkMask(0);
        lblResult.setText(result);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local result hides the field of the same name inside this method.
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // HomeScreen is started without finishing this activity, so this screen stays in the
            // back stack beneath it.
            Intent i = new Intent(this, HomeScreen.class);
            startActivity(i);
        }
    }

}
