/*
 * Stand-in for Fabric, a crash-reporting service no registry serves: a kit that Fabric.with keeps.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
