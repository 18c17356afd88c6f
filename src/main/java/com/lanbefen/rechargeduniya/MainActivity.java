package com.lanbefen.rechargeduniya;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanbefen.rechargeduniya.Fragment.Activity_Test;
import com.lanbefen.rechargeduniya.Fragment.LiveSupport;

/**
 * Hosts the live support chat, or the electricity providers when started with the extra
 * "electricity" set to true. drawableId is the logo of the operator last chosen on an operator
 * screen, shown by RechargeScreen.
 */
public class MainActivity extends AppCompatActivity {

    public static Drawable drawableId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    getIntent().getBooleanExtra("electricity", false) ? new Activity_Test() : new LiveSupport()).commit();
    }
}
