/*
 * Decides whether Facebook login can run on this device by checking two decoded package lists.
 * isSupportFBLogin first asks the package manager which app opens a decoded URI by default and
 * looks that package up in the third-party browser list. If that fails, it returns true as soon as
 * any FB_SUPPORT package is installed. API 33+ devices take the flag-object package manager calls;
 * older devices take the deprecated int-flag ones.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import com.ixriza.sdk.user.base.StringFog

object BrowserUtil {
    /**
     * Probed one at a time with getPackageInfo; a single installed entry is enough.
     */
    private val FB_SUPPORT = arrayOf(
        StringFog.decrypt(""),
        StringFog.decrypt(""),
        StringFog.decrypt(""),
        StringFog.decrypt("")
    )

    /**
     * Matched against the default handler's package name by substring containment.
     */
    private val FB_SUPPORT_THIRD_BROWSER = arrayOf(
        StringFog.decrypt(""),
        StringFog.decrypt(""),
        StringFog.decrypt(""),
        StringFog.decrypt(""),
        StringFog.decrypt(""),
        StringFog.decrypt("")
    )

    /**
     * Returns the package of the default activity for the decoded action and URI, or null when
     * nothing resolves; MATCH_DEFAULT_ONLY restricts the match to activities that accept the
     * default category.
     */
    private fun getDefaultBrowser(activity: Activity): String? {
        val url = StringFog.decrypt("")
        val intent = Intent(StringFog.decrypt(""), Uri.parse(url))
        val resolveInfo = if (Build.VERSION.SDK_INT >= 33) {
            activity.packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
        } else {
            @Suppress("DEPRECATION")
            activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        return resolveInfo?.activityInfo?.packageName
    }

    @JvmStatic
    fun isSupportFBLogin(activity: Activity): Boolean {
        val defaultBrowser = getDefaultBrowser(activity)
        if (defaultBrowser != null) {
            for (packageName in FB_SUPPORT_THIRD_BROWSER) {
                // Containment, not equality: an entry "a.b.c" also matches a default package
                // "a.b".
                if (packageName.contains(defaultBrowser)) {
                    return true
                }
            }
        }
        for (packageName in FB_SUPPORT) {
            // A package that is not installed throws NameNotFoundException; it is printed and the
            // loop moves on to the next name.
            try {
                val packageInfo = if (Build.VERSION.SDK_INT >= 33) {
                    activity.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                } else {
                    @Suppress("DEPRECATION")
                    activity.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                }
                if (packageInfo != null) {
                    return true
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        // Reached only when the default browser matched nothing and no listed package is
        // installed.
        return false
    }
}
