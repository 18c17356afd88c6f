/*
 * Stand-in for the Hotline support-chat service (Freshdesk), which no registry serves: the signed-in user.
 */
package com.freshdesk.hotline;

public class HotlineUser {

    private String name;

    public HotlineUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }
}
