/*
 * Stand-in for the Hotline support-chat service (Freshdesk), which no registry serves: its conversations
 * screen, which here only names the user, since no chat service stands behind it.
 */
package com.freshdesk.hotline;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Support chat for " + Hotline.getInstance(this).getUser().getName()
                + "\n\nThe chat service is not available here.");
        setContentView(text);
    }
}
