/*
 * Maps route tags to Fragment classes and opens those fragments, either as full screens in a
 * FragmentActivity's content view or as child fragments inside a container of a parent fragment. A
 * tag is looked up in routeMap, and the class found there is created through its no-argument
 * constructor. The caller's Bundle becomes the fragment's arguments, and the fragment is committed
 * in a FragmentTransaction. When open gets a Context that cannot host fragments, it passes the tag
 * and bundle in an Intent to UCProxyActivity under KEY_TAG and KEY_EXTRA. routeMap is mutable
 * state shared by every caller of this object; registerRoute can add or overwrite entries at any
 * time, and a tag with no entry opens nothing.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.ui.AccountSettingFragment
import com.ixriza.sdk.user.ui.BindEmailStepOneFragment
import com.ixriza.sdk.user.ui.BindEmailStepTwoFragment
import com.ixriza.sdk.user.ui.BindFragment
import com.ixriza.sdk.user.ui.BindMobileStepOneFragment
import com.ixriza.sdk.user.ui.BindMobileStepTwoFragment
import com.ixriza.sdk.user.ui.BindStepOneFragment
import com.ixriza.sdk.user.ui.CloseSecurityPwdByEmailFragment
import com.ixriza.sdk.user.ui.CloseSecurityPwdByMobileFragment
import com.ixriza.sdk.user.ui.CloseSecurityPwdFragment
import com.ixriza.sdk.user.ui.CountryMobileAreaCodePickerFragment
import com.ixriza.sdk.user.ui.LoginDialogEmailFragment
import com.ixriza.sdk.user.ui.LoginDialogFragment
import com.ixriza.sdk.user.ui.LoginDialogMobileFragment
import com.ixriza.sdk.user.ui.LoginSwitchEmailCheckFragment
import com.ixriza.sdk.user.ui.LoginSwitchEmailFragment
import com.ixriza.sdk.user.ui.LoginSwitchEmailRegisterFragment
import com.ixriza.sdk.user.ui.LoginSwitchEmailSignInFragment
import com.ixriza.sdk.user.ui.LoginSwitchFragment
import com.ixriza.sdk.user.ui.LoginSwitchMobileCheckFragment
import com.ixriza.sdk.user.ui.LoginSwitchMobileFragment
import com.ixriza.sdk.user.ui.LoginSwitchMobileRegisterFragment
import com.ixriza.sdk.user.ui.LoginSwitchMobileSignInFragment
import com.ixriza.sdk.user.ui.ModifyEmailPwdFragment
import com.ixriza.sdk.user.ui.ModifySecurityPwdFragment
import com.ixriza.sdk.user.ui.ResetEmailPwdFragment
import com.ixriza.sdk.user.ui.ResetMobilePwdFragment
import com.ixriza.sdk.user.ui.ResetSecurityPwdByEmailFragment
import com.ixriza.sdk.user.ui.ResetSecurityPwdByMobileFragment
import com.ixriza.sdk.user.ui.SetSecurityPwdFragment
import com.ixriza.sdk.user.ui.UCProxyActivity
import com.ixriza.sdk.user.ui.UCResetPwdSelectorFragment
import com.ixriza.sdk.user.ui.UserCenterFragment
import com.ixriza.sdk.user.ui.VerifyEmailFragment
import com.ixriza.sdk.user.ui.VerifySecurityPwdFragment

import kotlin.jvm.JvmStatic

internal object RouteUtil {

    // region module route
    @JvmField
    val KEY_TAG = StringFog.decrypt("")
    /**
     * This and KEY_TAG name the Intent extras for the UCProxyActivity fallback in open: the tag
     * goes under KEY_TAG and the optional Bundle under KEY_EXTRA.
     */
    @JvmField
    val KEY_EXTRA = StringFog.decrypt("")

    /**
     * Route tags from here on serve as routeMap keys, and in open and the five-argument
     * openSubFragment they also become the fragment tag and the back-stack entry name.
     */
    @JvmField
    val LOGIN_DIALOG_FRAGMENT = StringFog.decrypt("")
    @JvmField
    val USER_CENTER_FRAGMENT = StringFog.decrypt("")

    // 跳转到绑定页面
    @JvmField
    val BIND_FRAGMENT = StringFog.decrypt("")
    @JvmField
    val BIND_STEP_ONE_FRAGMENT = StringFog.decrypt("")
    @JvmField
    val BIND_EMAIL_STEP_ONE_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val BIND_EMAIL_STEP_TWO_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val BIND_MOBILE_STEP_ONE_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val BIND_MOBILE_STEP_TWO_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val VERIFY_EMAIL_FRAGMENT = StringFog.decrypt("")

    // 关闭安全密码
    @JvmField
    val SECURITY_PWD_CLOSE_FRAGMENT = StringFog.decrypt("")
    @JvmField
    val SECURITY_PWD_CLOSE_BY_EMAIL_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val SECURITY_PWD_CLOSE_BY_MOBILE_FRAGMENT =
        StringFog.decrypt("")

    // 安全密码
    @JvmField
    val SECURITY_PWD_VERIFY_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val SECURITY_PWD_SET_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val SECURITY_PWD_MODIFY_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val SECURITY_PWD_RESET_BY_EMAIL_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val SECURITY_PWD_RESET_BY_MOBILE_FRAGMENT =
        StringFog.decrypt("")

    // 账户设置页
    @JvmField
    val ACCOUNT_SETTING_FRAGMENT = StringFog.decrypt("")
    @JvmField
    val EMAIL_MODIFY_PWD_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val EMAIL_RESET_PWD_FRAGMENT =
        StringFog.decrypt("")
    @JvmField
    val MOBILE_RESET_PWD_FRAGMENT =
        StringFog.decrypt("")
    // endregion

    // region country
    @JvmField
    val COUNTRY_AREA_CODE_PICKER_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    /**
     * The picker, dialog picker and animated dialog picker tags all map to
     * CountryMobileAreaCodePickerFragment. What differs is the tag itself, which open hands to
     * FragmentAnimationUtil.isAddTransitAnimation and uses as the fragment tag.
     */
    @JvmField
    val COUNTRY_AREA_CODE_PICKER_DIALOG_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val COUNTRY_AREA_CODE_PICKER_DIALOG_ANIM_FRAGMENT =
        StringFog.decrypt("")
    // endregion

    @JvmField
    val RESET_PASSWORD_SELECTOR_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    /**
     * This constant is not put into routeMap below, so routing with it opens nothing unless
     * registerRoute adds a class for it first.
     */
    @JvmField
    val COMMON_TIPS_DIALOG_FRAGMENT =
        StringFog.decrypt(
            ""
        )

    // region login_switch_fragment
    @JvmField
    val LOGIN_SWITCH_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_SWITCH_EMAIL_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_SWITCH_EMAIL_CHECK_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_SWITCH_EMAIL_SIGN_IN_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_SWITCH_EMAIL_REGISTER_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_SWITCH_MOBILE_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_SWITCH_MOBILE_CHECK_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_SWITCH_MOBILE_SIGN_IN_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_SWITCH_MOBILE_REGISTER_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_DIALOG_EMAIL_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    @JvmField
    val LOGIN_DIALOG_MOBILE_FRAGMENT =
        StringFog.decrypt(
            ""
        )
    // endregion

    private val routeMap = mutableMapOf<String, Class<out Fragment>>(
        LOGIN_DIALOG_FRAGMENT to LoginDialogFragment::class.java,
        BIND_STEP_ONE_FRAGMENT to BindStepOneFragment::class.java,
        BIND_EMAIL_STEP_TWO_FRAGMENT to BindEmailStepTwoFragment::class.java,
        VERIFY_EMAIL_FRAGMENT to VerifyEmailFragment::class.java,
        BIND_FRAGMENT to BindFragment::class.java,
        USER_CENTER_FRAGMENT to UserCenterFragment::class.java,
        SECURITY_PWD_CLOSE_FRAGMENT to CloseSecurityPwdFragment::class.java,
        SECURITY_PWD_CLOSE_BY_EMAIL_FRAGMENT to CloseSecurityPwdByEmailFragment::class.java,
        SECURITY_PWD_CLOSE_BY_MOBILE_FRAGMENT to CloseSecurityPwdByMobileFragment::class.java,
        SECURITY_PWD_VERIFY_FRAGMENT to VerifySecurityPwdFragment::class.java,
        SECURITY_PWD_SET_FRAGMENT to SetSecurityPwdFragment::class.java,
        SECURITY_PWD_MODIFY_FRAGMENT to ModifySecurityPwdFragment::class.java,
        ACCOUNT_SETTING_FRAGMENT to AccountSettingFragment::class.java,
        EMAIL_MODIFY_PWD_FRAGMENT to ModifyEmailPwdFragment::class.java,
        EMAIL_RESET_PWD_FRAGMENT to ResetEmailPwdFragment::class.java,
        BIND_MOBILE_STEP_TWO_FRAGMENT to BindMobileStepTwoFragment::class.java,
        MOBILE_RESET_PWD_FRAGMENT to ResetMobilePwdFragment::class.java,
        COUNTRY_AREA_CODE_PICKER_FRAGMENT to CountryMobileAreaCodePickerFragment::class.java,
        BIND_MOBILE_STEP_ONE_FRAGMENT to BindMobileStepOneFragment::class.java,
        BIND_EMAIL_STEP_ONE_FRAGMENT to BindEmailStepOneFragment::class.java,
        SECURITY_PWD_RESET_BY_EMAIL_FRAGMENT to ResetSecurityPwdByEmailFragment::class.java,
        SECURITY_PWD_RESET_BY_MOBILE_FRAGMENT to ResetSecurityPwdByMobileFragment::class.java,
        RESET_PASSWORD_SELECTOR_FRAGMENT to UCResetPwdSelectorFragment::class.java,
        COUNTRY_AREA_CODE_PICKER_DIALOG_FRAGMENT to CountryMobileAreaCodePickerFragment::class.java,
        LOGIN_SWITCH_FRAGMENT to LoginSwitchFragment::class.java,
        LOGIN_SWITCH_EMAIL_FRAGMENT to LoginSwitchEmailFragment::class.java,
        LOGIN_SWITCH_EMAIL_CHECK_FRAGMENT to LoginSwitchEmailCheckFragment::class.java,
        LOGIN_SWITCH_EMAIL_SIGN_IN_FRAGMENT to LoginSwitchEmailSignInFragment::class.java,
        LOGIN_SWITCH_EMAIL_REGISTER_FRAGMENT to LoginSwitchEmailRegisterFragment::class.java,
        LOGIN_SWITCH_MOBILE_FRAGMENT to LoginSwitchMobileFragment::class.java,
        LOGIN_SWITCH_MOBILE_CHECK_FRAGMENT to LoginSwitchMobileCheckFragment::class.java,
        LOGIN_SWITCH_MOBILE_SIGN_IN_FRAGMENT to LoginSwitchMobileSignInFragment::class.java,
        LOGIN_SWITCH_MOBILE_REGISTER_FRAGMENT to LoginSwitchMobileRegisterFragment::class.java,
        LOGIN_DIALOG_EMAIL_FRAGMENT to LoginDialogEmailFragment::class.java,
        LOGIN_DIALOG_MOBILE_FRAGMENT to LoginDialogMobileFragment::class.java,
        COUNTRY_AREA_CODE_PICKER_DIALOG_ANIM_FRAGMENT to CountryMobileAreaCodePickerFragment::class.java,
    )

    /**
     * Shows the fragment registered for tag. When isAdd is true it is added on top of whatever
     * already fills android.R.id.content; otherwise it replaces that content. Either way the
     * transaction goes on the back stack under tag.
     */
    @JvmStatic
    fun open(activity: Context, tag: String, bundle: Bundle? = null, isAdd: Boolean = true) {
        // Only the add path is throttled. The tag is the key given to
        // ThrottlerFastClicksHelper.isEffectiveClick, and a false result ends the call with
        // nothing opened. Calls with isAdd false always go ahead.
        if (isAdd && !ThrottlerFastClicksHelper.isEffectiveClick(tag)) {
            return
        }
        // Only a FragmentActivity has a supportFragmentManager, so any other Context goes to the
        // proxy activity branch.
        if (activity is FragmentActivity) {
            val supportFragmentManager = activity.supportFragmentManager
            var fragment: Fragment? = null
            // Class.newInstance needs an accessible no-argument constructor and throws if there is
            // none, so every registered fragment class must have one.
            routeMap[tag]?.let { cls ->
                fragment = cls.newInstance()
            }
            // An unknown tag leaves fragment null, so nothing happens. There is no fallback to the
            // proxy activity in that case.
            fragment?.let {
                // Arguments are set before the commit, so the fragment can read the bundle once it
                // is attached.
                it.arguments = bundle
                val transaction = supportFragmentManager.beginTransaction()
                // The standard open transition is applied only when
                // FragmentAnimationUtil.isAddTransitAnimation approves this tag for this activity.
                if (FragmentAnimationUtil.isAddTransitAnimation(activity, tag)) {
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                }
                if (isAdd) {
                    if (!it.isAdded) {
                        // Adding keeps the fragments already in android.R.id.content underneath.
                        // Pressing Back pops this entry and uncovers them again.
                        transaction.add(android.R.id.content, it, tag).addToBackStack(tag).commit()
                    } else {
                        transaction.show(it).commit()
                    }
                } else {
                    // Replacing removes the fragments currently in android.R.id.content. Because
                    // the transaction is on the back stack, popping it brings them back.
                    transaction.replace(android.R.id.content, it, tag).addToBackStack(tag).commit()
                }
            }
        } else {
            // No fragment host available: route through the proxy activity
            val intent = Intent(activity, UCProxyActivity::class.java)
            intent.putExtra(KEY_TAG, tag)
            intent.putExtra(KEY_EXTRA, bundle)
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context
            // that is not an Activity, such as an application context.
            if (activity !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Reuses a child fragment already registered under tag if there is one, and creates a new one
     * from routeMap otherwise. That fragment then replaces whatever is in containerId. A Kotlin
     * call with exactly three arguments resolves to this overload, because it needs no default
     * values.
     */
    @JvmStatic
    fun openSubFragment(fragment: Fragment, tag: String, containerId: Int) {
        val childFragmentManager = fragment.childFragmentManager
        var subFragment = childFragmentManager.findFragmentByTag(tag)
        if (subFragment == null) {
            routeMap[tag]?.let { cls ->
                subFragment = cls.newInstance()
            }
        }
        subFragment?.let {
            // The replace is not added to the back stack, so Back does not return to the previous
            // child. It also passes no tag to the transaction.
            childFragmentManager.beginTransaction().replace(containerId, it).commit()
        }
    }

    /**
     * Adds a tag to the map, or overwrites the class for a tag that is already there. Later open
     * and openSubFragment calls use the new class.
     */
    @JvmStatic
    fun <T : Fragment> registerRoute(tag: String, cls: Class<T>) {
        routeMap[tag] = cls
    }

    /**
     * Always creates a new instance and never reuses a child already in the manager. The new child
     * is swapped into containerId with no back-stack entry. Returns that instance so the caller
     * can keep a reference, or null when the tag is unregistered.
     */
    @JvmStatic
    fun replaceSubFragment(
        fragment: Fragment,
        tag: String,
        containerId: Int,
        bundle: Bundle? = null
    ): Fragment? {
        val childFragmentManager = fragment.childFragmentManager
        val subFragment = routeMap[tag]?.newInstance()
        subFragment?.let {
            it.arguments = bundle
            childFragmentManager.beginTransaction().replace(containerId, it).commit()
        }
        return subFragment
    }

    internal fun findOrCreateSubFragmentByTag(fragment: Fragment, tag: String): Fragment? {
        val childFragmentManager = fragment.childFragmentManager
        with(childFragmentManager) {
            return findFragmentByTag(tag) ?: routeMap[tag]?.newInstance()
        }
    }

    @JvmStatic
    fun openSubFragment(
        fragment: Fragment,
        tag: String,
        containerId: Int,
        bundle: Bundle? = null,
        isAdd: Boolean = true
    ) {
        val childFragmentManager = fragment.childFragmentManager
        // A new instance is made on every call, even if a child with this tag already exists.
        val subFragment = routeMap[tag]?.newInstance()
        subFragment?.let {
            it.arguments = bundle
            val transaction = childFragmentManager.beginTransaction()
            if (isAdd) {
                if (!it.isAdded) {
                    // Adding stacks the new child above the existing ones in containerId. The
                    // back-stack entry named tag lets Back remove it.
                    transaction.add(containerId, it, tag).addToBackStack(tag).commit()
                } else {
                    transaction.show(it).commit()
                }
            } else {
                // Replace clears containerId before the new child is put in, and the back-stack
                // entry lets Back restore the earlier children.
                transaction.replace(containerId, it, tag).addToBackStack(tag).commit()
            }
        }
    }
}
