/* Stand-in for Fabric's Kit type (crash reporting, not served). */
package io.fabric.sdk.android;

public abstract class Kit {
}
