/* Stand-in for Crashlytics (crash reporting, not served): a kit that Fabric.with accepts. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
