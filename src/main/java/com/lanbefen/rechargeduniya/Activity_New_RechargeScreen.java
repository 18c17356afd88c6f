/*
 * Activity that only inflates the activity__new__recharge_screen layout and adds no behaviour of
 * its own.
 */
package com.lanbefen.rechargeduniya;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Activity_New_RechargeScreen extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__new__recharge_screen);
    }
}
