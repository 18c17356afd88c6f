/*
 * Stand-in for Fabric, a crash-reporting service no registry serves: with() keeps the kits; nothing is
 * reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }
}
