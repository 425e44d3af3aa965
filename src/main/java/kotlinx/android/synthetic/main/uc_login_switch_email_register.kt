// Stands in for the Kotlin Android Extensions' generated accessors of our layout uc_login_switch_email_register.xml
// (the plugin does not run in this build): each view the screens use, found by its id.
package kotlinx.android.synthetic.main.uc_login_switch_email_register

import androidx.fragment.app.Fragment
import com.ixriza.sdk.user.base.R
import android.widget.TextView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

val Fragment.btnReg: SendButton? get() = view?.findViewById(R.id.btnReg)

val Fragment.llEmailVerifyCode: EmailVerifyCodeView? get() = view?.findViewById(R.id.llEmailVerifyCode)

val Fragment.llEmailPwd: EmailPasswordView? get() = view?.findViewById(R.id.llEmailPwd)

val Fragment.tvPwdHint: TextView? get() = view?.findViewById(R.id.tvPwdHint)
