/*
 * Extension helpers that read strings, resource ids, screen orientation, the autofill flag and
 * screen size for fragments, contexts and activities. Fragment variants fall back to the game
 * activity's resources when the fragment has no context. The autofill getter and setter both act
 * on the first child of the content view, so a value saved by the getter can be passed back to the
 * setter to restore it.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.StringFog

/** 获取指定resId的string
 */
fun Fragment.getStringById(@StringRes stringId: Int): String {
    // Reading resources from a detached fragment throws IllegalStateException, which is answered
    // from the game activity; any other failure yields an empty string.
    return try {
        resources.getString(stringId)
    } catch (e: IllegalStateException) {
        // Fragment未依附时使用游戏Activity的资源
        IxriZaCore.getGameActivity().resources.getString(stringId)
    } catch (e: Exception) {
        ""
    }
}

/** 获取指定resId的string
 */
fun Context.getStringById(@StringRes stringId: Int): String {
    return try {
        resources.getString(stringId)
    } catch (e: Exception) {
        ""
    }
}

/** 获取资源文件中指定的Id
 * @param name
 */
fun Context.getWidgetId(name: String): Int? {
    // The resource type name comes from the decrypt call and the lookup is limited to this
    // context's own package; getIdentifier returns 0 rather than null when nothing matches.
    return resources.getIdentifier(
        name,
        StringFog.decrypt(
            ""
        ),
        packageName
    )
}

/**
 * 获取屏幕方向
 */
fun Fragment.isLandscape(): Boolean {
    return run {
        // This checks for a missing context up front instead of catching the exception, with the
        // same fallback as getStringById.
        if (this.context == null) {
            IxriZaCore.getGameActivity().resources
        } else {
            this.resources
        }
    }.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Context.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Activity.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * 获取内容根布局的importantForAutofill值
 */
fun Activity.getDefaultImportantForAutofill(): Int? {
    // importantForAutofill exists only from API 26, so older devices get null, as do layouts whose
    // content view or first child is not a ViewGroup.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        findViewById<View>(android.R.id.content).let {
            val child = (it as? ViewGroup)?.getChildAt(0)
            val importantForAutofill = (child as? ViewGroup)?.importantForAutofill
            importantForAutofill
        }
    } else {
        null
    }
}

/**
 * 设置内容根布局的importantForAutofill值
 */
fun Activity.setImportantForAutofillNo(model: Int?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // A null model leaves the view untouched, so passing back a null from the getter does
        // nothing.
        if (model != null) {
            findViewById<View>(android.R.id.content).let {
                val child = (it as? ViewGroup)?.getChildAt(0)
                val importantForAutofill = (child as? ViewGroup)?.setImportantForAutofill(
                    model
                )
                importantForAutofill
            }
        }
    }
}

/**
 * 获取手机宽度
 */
fun Activity.getScreenWidth(): Int {
    return ScreenUtil.getScreenWidth(this)
}

/**
 * 获取手机高度
 */
fun Activity.getScreenHeight(): Int {
    return ScreenUtil.getScreenHeight(this)
}

/**
 * Without this name, the function and the Fragment extension would compile to the same static JVM
 * method signature; Java callers use isLandscapeOf(fragment).
 */
@JvmName("isLandscapeOf")
fun isLandscape(fragment: Fragment) = fragment.isLandscape()
