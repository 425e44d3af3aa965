/*
 * Chooses fragment transition animations from a fragment tag, the screen orientation and the
 * transaction's transit type. isAddTransitAnimation is the gate: one decoded tag always animates
 * and one group of decoded tags never does. In landscape, only a second group animates, and only
 * outside a UserCenterFragment; in portrait, every other tag animates. The two create methods
 * share this gate, differ only in slide direction, and return null when no animation applies.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.ui.UserCenterFragment

object FragmentAnimationUtil {

    // 横屏时，只有指定页面且不在 UserCenterFragment 内才添加转场动画
    @JvmStatic
    fun isAddTransitAnimation(
        activity: Activity,
        fragmentTag: String?,
        fragment: Fragment? = null
    ): Boolean {
        // Checked before everything else, so this tag animates even in landscape.
        if (StringFog.decrypt("") == fragmentTag) {
            return true
        }
        // Tags in this group get no animation in either orientation.
        when (fragmentTag) {
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(
            ""
        ), StringFog.decrypt("") -> {
                return false
            }
        }
        if (activity.isLandscape()) {
            when (fragmentTag) {
                StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(
                ""
            ) -> {
                    // When fragment is null, parentFragment is null and the check passes, so a
                    // listed tag animates.
                    if (fragment?.parentFragment !is UserCenterFragment) {
                        return true
                    }
                }
            }
            // In landscape, any tag outside the group above gets no animation.
            return false
        }
        return true
    }

    @JvmStatic
    fun createHorizontalTransitAnimation(
        activity: Activity,
        fragmentTag: String?,
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        // The gate is called without a fragment, so the UserCenterFragment check never excludes
        // anything here. For example, a listed landscape tag animates even when it is nested in
        // UserCenterFragment.
        if (isAddTransitAnimation(activity, fragmentTag)) {
            try {
                // Only open and close transits map to animations, and any other value falls
                // through to null. Open slides in from the right and out to the left, and close
                // reverses that.
                when (transit) {
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                        return if (enter) {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_open_horizontal_in_from_right)
                        } else {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_open_horizontal_out_to_left)
                        }
                    }
                    FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                        return if (enter) {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_close_horizontal_in_from_left)
                        } else {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_close_horizontal_out_to_right)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed animation load is logged and the method returns null.
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
        return null
    }

    @JvmStatic
    fun createVerticalTransitAnimation(
        activity: Activity,
        fragmentTag: String?,
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        if (isAddTransitAnimation(activity, fragmentTag)) {
            try {
                // Same mapping on the vertical axis: open enters from the bottom and exits to the
                // top, and close enters from the top and exits to the bottom.
                when (transit) {
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                        return if (enter) {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_open_vertical_in_from_bottom)
                        } else {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_open_vertical_out_to_top)
                        }
                    }
                    FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                        return if (enter) {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_close_vertical_in_from_top)
                        } else {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_close_vertical_out_to_bottom)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
        // Null when the gate refuses, the transit is neither open nor close, or loading failed.
        return null
    }
}
