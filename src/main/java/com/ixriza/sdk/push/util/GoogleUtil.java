/*
 * Reports whether Google Play services can be used on the device, counting a pending version
 * update as usable.
 */
package com.ixriza.sdk.push.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixriza.sdk.base.utils.LogUtil;

public class GoogleUtil {
    public static boolean checkPlayServices(Context context) {
        boolean checkResult = false;
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // Only these two result codes give true; any other code is logged, and any exception
            // leaves the result false.
            if (resultCode == ConnectionResult.SUCCESS
                    || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                checkResult = true;
            } else {
                LogUtil.d("checkPlayServices(IxriZaSupport.java:100)-->>手机Google Service不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkResult;
    }

}
