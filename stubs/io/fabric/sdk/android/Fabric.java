/* Stand-in for Fabric (crash reporting, not served): keeps the kits it is started with. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static List<Kit> kits;

    public static void with(Context context, Kit... value) {
        kits = Arrays.asList(value);
    }
}
