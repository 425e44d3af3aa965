/*
 * Hosts the email step of the account-switch login flow: an email input above a container whose
 * child fragment is swapped by page number. Launch arguments are read lazily, and setup() uses
 * them to prefill the email and route the first page. Later page changes and the
 * save-autofill-password dialog are driven by LiveData on an EmailViewModel that is shared with
 * the host Activity. Each route goes through pageChange, which rebuilds the child's arguments from
 * this fragment's flags and the event's options.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.showSaveAutofillDialog
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import kotlinx.android.synthetic.main.uc_login_switch_email.*

internal open class LoginSwitchEmailFragment : BaseFragment() {

    /**
     * 当前用户沟通的页面
     */
    private var currentSubFragment: Fragment? = null
    /**
     * 与宿主 Activity 共用一个 EmailViewModel 对象
     */
    private val emailViewModel: EmailViewModel by viewModels({ requireActivity() })
    /**
     * 是否集成了 passport
     */
    val hasPassportIntegrated: Boolean = LoginTypeMananger.hasPassportIntegrated()
    /**
     * 标识能否更改，默认是false
     */
    private val canChange: Boolean by lazy {
        // Both a missing key and absent arguments yield false.
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }
    /**
     * 申明第一个进入的页面
     */
    private val firstFragment: Int by lazy {
        // Defaults to 3 when the key or the arguments are missing; 3 is one of the pages
        // pageChange routes, so a first page is always shown by default.
        arguments?.getInt(
            StringFog.decrypt(""), 3
        ) ?: 3
    }
    /**
     * 输入的邮箱名
     */
    private val inputEmail: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }

    /**
     * 在已选择的情况下，需要指定选择的pp信息
     */
    private val selectedUserId: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }

    /**
     * 账号校验结果的有效标识
     */
    private val needVerify: Boolean by lazy { arguments?.getBoolean(StringFog.decrypt("")) ?: false }

    /**
     * 是否是登录页面唤起的该页面
     */
    val isLaunchLogin :Boolean by lazy { arguments?.getBoolean(StringFog.decrypt(""), false) ?: false }


    /**
     * 回传的autofill密码，于自动识别与填充账号时自动填充密码
     */
    private val autofillPassword: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }

    /**
     * 界面切换刷新监听
     */
    private fun pageChange(options: LoginSwitchPageChangeOptions) {
        val page = options.page
        val checkResult = options.checkResult
        val selectedUser = options.selectedUser
        // canChange and isLaunchLogin are always passed on; the user id goes in only with a
        // selected user, the valid flag only with a check result, and the password only when it is
        // non-empty.
        val args = Bundle().apply {
            putBoolean(StringFog.decrypt(""), canChange)
            putBoolean(StringFog.decrypt(""), isLaunchLogin)
            selectedUser?.let { _ ->
                putString(StringFog.decrypt(""), selectedUser.userId)
            }
            checkResult?.apply {
                putBoolean(StringFog.decrypt(""), isValidFlag)
            }
            options.run {
                if (!password.isNullOrEmpty()) {
                    putString(StringFog.decrypt(""), password)
                }
            }
        }
        // The email input is reset on every page switch, including the first one from setup().
        llEmailName?.apply {
            reSet()
        }
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen extract editor,
        // for example in landscape.
        llEmailName?.getEditText()?.apply {
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        }
        // Only pages 3, 4 and 5 are routed; any other value replaces nothing and leaves
        // currentSubFragment as it was.
        when (page) {
            3 -> {
                currentSubFragment = RouteUtil.replaceSubFragment(
                    this, StringFog.decrypt(""), R.id.subContainer, args
                )
            }
            4 -> {
                currentSubFragment = RouteUtil.replaceSubFragment(
                    this,
                    StringFog.decrypt(""),
                    R.id.subContainer,
                    args
                )
            }
            5 -> {
                currentSubFragment = RouteUtil.replaceSubFragment(
                    this,
                    StringFog.decrypt(""),
                    R.id.subContainer,
                    args
                )
            }
        }
    }

    // Forwards only when the current child is a BaseLoginSwitchFragment; with no child or another
    // type the call does nothing.
    internal fun delayComputeScrollY() {
        if (currentSubFragment is BaseLoginSwitchFragment) {
            (currentSubFragment as BaseLoginSwitchFragment).delayComputeScrollY()
        }

    }

    /**
     * 监听保存自动填充密码对话框是否显示
     */
    private val saveAutofillDialogToggleObserver = Observer<SaveAutofillDialogToggle> {
        // isCommit true shows the save dialog, and false cancels it.
        if (it.isCommit) {
            showSaveAutofillDialog()
        } else {
            cancelSaveAutofillDialog()
        }
    }

    /**
     * 邮箱输入框
     */
    fun getEmailInputView(): EmailInputView? = llEmailName

    // Nullable because the synthetic view lookup has no view before the layout exists or after it
    // is destroyed.
    fun getEmailPasswordView(): EmailPasswordView? = etAutofillPassword

    override fun layoutId(): Int = R.layout.uc_login_switch_email

    override fun setup() {
        // Every page-change event from the shared view model re-routes the sub container with that
        // event's options.
        emailViewModel.loginSwitchEmailPageChangeLiveData.observe(this, {
            pageChange(it)
        })

        emailViewModel.saveAutofillDialogToggleLiveData.observe(
            this, saveAutofillDialogToggleObserver
        )
        // A selected user id takes precedence over a typed email; if the id is not found, setEmail
        // receives null.
        var selectedUserInfo: UserListInfo? = null
        llEmailName?.toggleExpand(true)
        if (selectedUserId.isNotEmpty()) {
            selectedUserInfo = llEmailName?.findUserInfoById(selectedUserId)
            llEmailName?.setEmail(selectedUserInfo?.name)
        } else if (inputEmail.isNotEmpty()) {
            llEmailName?.setEmail(inputEmail)
        }
        // Wraps needVerify in a check result so that the first page gets its valid flag through
        // the same path as later page changes.
        val passportAccountCheckResult = PassportAccountCheckResult().apply {
            setValidFlag(needVerify)
        }
        // The first route uses firstFragment, for example 3 when no argument was passed.
        pageChange(
            LoginSwitchPageChangeOptions(
                firstFragment, passportAccountCheckResult, selectedUserInfo,
                password = autofillPassword
            )
        )
    }

    // Intentionally empty: no action follows the end of an animation.
    override fun onAnimationEnd(animation: Animation?) {
    }

    // Adds nothing beyond the superclass teardown.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
