/*
 * Holder for the transaction row's labels and image, filled by LastTrxAdapterTest.
 */
package com.lanbefen.rechargeduniya.Adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderTest {

    TextView lblMainListText,lblLastMobile,lblLastAmount,lblLastStatus,lblLastDate,lblLastTrxId,lblLastReqId;
    ImageView ivMainListImage;
}
