/*
 * Holder of row widgets: two labels, an image and a complaint button.
 */
package com.lanbefen.rechargeduniya.Adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    TextView lblMainListText,lblLastMobile;
    ImageView ivMainListImage;
    Button buttonComplain;
}
