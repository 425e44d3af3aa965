// Stands in for the Kotlin Android Extensions' generated accessors of our layout uc_login_switch_mobile.xml
// (the plugin does not run in this build): each view the screens use, found by its id.
package kotlinx.android.synthetic.main.uc_login_switch_mobile

import androidx.fragment.app.Fragment
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView

val Fragment.llArea: AreaMobileInputView? get() = view?.findViewById(R.id.llArea)

val Fragment.etAutofillPassword: EmailPasswordView? get() = view?.findViewById(R.id.etAutofillPassword)
