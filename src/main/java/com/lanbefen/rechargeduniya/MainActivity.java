package com.lanbefen.rechargeduniya;

import android.graphics.drawable.Drawable;

/**
 * The logo of the operator last chosen on an operator screen, shown by RechargeScreen.
 */
public class MainActivity {

    public static Drawable drawableId;
}
