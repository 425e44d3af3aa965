/*
 * Runs the email step of a login dialog, turning an email (and optionally an autofilled password
 * or a chosen saved account) into route arguments passed to RouteUtil.open. Three paths lead
 * there: the autofill password watcher routes straight away, picking a suggested account routes
 * with its userId, and the next button validates the email and asks EmailViewModel for an account
 * check whose LiveData result is routed by onPassportAccountChecked. Before each path routes, the
 * parent fragment is hidden. The button's spinner state follows emailOperationResultLiveData.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.widget.EmailInputEnableAutofillView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel

class LoginDialogEmailFragment : BaseFragment() {
    /**
     * Both view models are scoped to the host activity, so other fragments under the same activity
     * share these instances and their LiveData.
     */
    private val emailViewModel: EmailViewModel by viewModels(ownerProducer = {requireActivity()})
    val reportViewModel: AnalyticsReportViewModel by viewModels(ownerProducer = {requireActivity()})
    /**
     * Set only by setSelectedUserInfo, and only when the chosen entry's name differs from the
     * typed email; its userId is then put in the route arguments.
     */
    var currentSelectedUser: UserListInfo? = null

    // Kept as a single instance so repeated setup() calls do not register duplicate observers
    private val emailOperationObserver = Observer<Int> { onEmailOperationResult(it) }


    override fun layoutId(): Int {
        return R.layout.uc_login_dialog_email
    }

    /**
     * Every view lookup goes through view?, so while the view is absent each step is skipped
     * instead of throwing.
     */
    override fun setup() {

        view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)
            ?.toggleExpand(true)

        // Links the keyboard's done action on the email field to btnNext.
        view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)
            ?.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnNext))

        // Choosing a suggested account closes the keyboard and may route at once with that account
        // instead of going through btnNext.
        view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)
            ?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener{
                override fun onEmailSelected(userListInfo: UserListInfo) {
                    closeInput(this@LoginDialogEmailFragment)
                    setSelectedUserInfo(userListInfo)
                }

            })
        view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.setShowPopupListMaxCount(3.5f)

        // Re-checked after every edit of the hidden password field, so an autofill that fills the
        // password here can complete login without a button press.
        view?.findViewById<EditText>(R.id.etAutofillPassword)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val email = view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.email
                    val password = view?.findViewById<EditText>(R.id.etAutofillPassword)?.text?.toString()
                    // Both values must be non-empty; for example, a password with an empty email
                    // field does nothing.
                    if (!email.isNullOrEmpty() && !password.isNullOrEmpty()){

                        // An invalid email marks the field with an error and stops, leaving the
                        // dialog visible.
                        if (!emailViewModel.isEmailValid(requireActivity(), email)){
                            view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.setTextRuleError()
                            return
                        }

                        closeInput(this@LoginDialogEmailFragment)
                        parentFragment?.hide()
                        val args = Bundle().apply {
                            putString(StringFog.decrypt(""), email)
                            putString(StringFog.decrypt(""), password)
                            putInt(StringFog.decrypt(""), 1)
                            putInt(StringFog.decrypt(""), 4)
                            putString(StringFog.decrypt(""), StringFog.decrypt(""))
                        }
                        RouteUtil.open(requireActivity(), StringFog.decrypt(""), args, false)
                    }
                }
            })

        // Sets only the initial enabled state from the email present at setup time.
        view?.findViewById<SendButton>(R.id.btnNext)?.isEnabled = !view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.email.isNullOrEmpty()

        view?.findViewById<SendButton>(R.id.btnNext)?.addRelatedEditText(view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.getEditText())
        // Validation runs before the account check; the check's outcome is handled later, when
        // accountCheckLiveData emits.
        view?.findViewById<SendButton>(R.id.btnNext)?.setOnClickListener {
            closeInput(this)

            if (!emailViewModel.isEmailValid(requireActivity(), view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.email)){
                view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.setTextRuleError()
                return@setOnClickListener
            }


            emailViewModel.checkPassportAccount(requireActivity(), view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.email)

            // The page action is reported only when this fragment is hosted inside
            // LoginDialogFragment.
            if (parentFragment is LoginDialogFragment) {
                reportViewModel.reportPageAction(StringFog.decrypt(""),
                    StringFog.decrypt(""))
            }
        }



        // The fragment itself is the lifecycle owner here, so delivery follows the fragment's
        // lifecycle rather than its view's.
        emailViewModel.accountCheckLiveData.observe(this) {
            onPassportAccountChecked(it)
        }

        emailViewModel.emailOperationResultLiveData.observe(this, emailOperationObserver)

        // requireView throws if the parent fragment has no view at this point.
        parentFragment?.let { parent ->
            val parentView = parent.requireView()
            view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.setAutoScrollConfig(parentView)
        }
    }

    /**
     * The email is read from the field when the result arrives, not when the button was pressed. A
     * created account adds the int 4; otherwise it adds 5 plus the result's isValidFlag as a
     * boolean.
     */
    private fun onPassportAccountChecked(result: PassportAccountCheckResult) {
        val args = Bundle().apply {
            putString(StringFog.decrypt(""), view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.email)
            putString(StringFog.decrypt(""), StringFog.decrypt(""))
            putInt(StringFog.decrypt(""), 1)
            if (result.isPassportCreated) {
                putInt(StringFog.decrypt(""), 4)
            } else {
                putInt(StringFog.decrypt(""), 5)
                putBoolean(StringFog.decrypt(""), result.isValidFlag)
            }
        }
        parentFragment?.hide()
        RouteUtil.open(requireActivity(), StringFog.decrypt(""), args, false)
    }

    /**
     * Only the value 1 starts the button's progress state; any other value, such as 0 or 2, stops
     * it.
     */
    private fun onEmailOperationResult(result: Int){
        if (result == 1) {
            view?.findViewById<SendButton>(R.id.btnNext)?.start()
        } else {
            view?.findViewById<SendButton>(R.id.btnNext)?.stop()
        }
    }

    /**
     * A null entry or null name does nothing, and so does a name equal to the typed email, which
     * leaves that case to the btnNext path.
     */
    private fun setSelectedUserInfo(userListInfo: UserListInfo?){
        userListInfo?.name?.let {
            if (!TextUtils.equals(it, view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.email)){
                currentSelectedUser = userListInfo
                parentFragment?.hide()
                val args = Bundle().apply {
                    putString(StringFog.decrypt(""), currentSelectedUser?.userId)
                    putInt(StringFog.decrypt(""), 1)
                    putInt(StringFog.decrypt(""), 4)
                    putString(StringFog.decrypt(""), StringFog.decrypt(""))
                }
                RouteUtil.open(requireActivity(), StringFog.decrypt(""), args, false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
