// Stands in for the Kotlin Android Extensions' generated accessors of our layout uc_login_switch_email.xml
// (the plugin does not run in this build): each view the screens use, found by its id.
package kotlinx.android.synthetic.main.uc_login_switch_email

import androidx.fragment.app.Fragment
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView

val Fragment.llEmailName: EmailInputView? get() = view?.findViewById(R.id.llEmailName)

val Fragment.etAutofillPassword: EmailPasswordView? get() = view?.findViewById(R.id.etAutofillPassword)
