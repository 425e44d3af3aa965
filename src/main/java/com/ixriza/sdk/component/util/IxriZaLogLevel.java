package com.ixriza.sdk.component.util;

import android.util.Log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The log levels LogUtil takes: android.util.Log's priorities, and ASSERT + 1 for none.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT, Log.ASSERT + 1})
public @interface IxriZaLogLevel {
}
