/*
 * Stand-in for the Hotline support-chat service (Freshdesk), which no registry serves and which is not
 * rebuilt here: it keeps the config, the user and the push token, and showConversations opens a plain
 * screen naming the user.
 */
package com.freshdesk.hotline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Hotline {

    /** Pushes meant for Hotline carry this key. */
    static final String EXTRA_SOURCE = "hotline";
    private static Hotline instance;

    HotlineConfig config;
    final HotlineUser user = new HotlineUser();
    String gcmRegistrationToken;

    public static synchronized Hotline getInstance(Context context) {
        if (instance == null) {
            instance = new Hotline();
        }
        return instance;
    }

    public void init(HotlineConfig config) {
        this.config = config;
    }

    public HotlineUser getUser() {
        return user;
    }

    public void updateUser(HotlineUser user) {
        this.user.setName(user.getName());
    }

    public void updateGcmRegistrationToken(String token) {
        gcmRegistrationToken = token;
    }

    /** No chat service stands behind the stand-in, so its pushes go nowhere. */
    public void handleGcmMessage(Bundle bundle) {
    }

    public static boolean isHotlineNotification(Bundle bundle) {
        return bundle != null && bundle.containsKey(EXTRA_SOURCE);
    }

    public static void showConversations(Context context) {
        context.startActivity(new Intent(context, ConversationsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
