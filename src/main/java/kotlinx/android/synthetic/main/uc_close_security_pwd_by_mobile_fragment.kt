// Stands in for the Kotlin Android Extensions' generated accessors of our layout uc_close_security_pwd_by_mobile_fragment:
// each view the pages use, found by its id in the fragment's view.
package kotlinx.android.synthetic.main.uc_close_security_pwd_by_mobile_fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

val Fragment.tvContentTitle: TextView get() = requireView().requireViewById(R.id.tvContentTitle)
val Fragment.ivBack: View get() = requireView().requireViewById(R.id.ivBack)
val Fragment.llRoot: View get() = requireView().requireViewById(R.id.llRoot)
val Fragment.btnNext: SendButton get() = requireView().requireViewById(R.id.btnNext)
val Fragment.llArea: AreaMobileInputView get() = requireView().requireViewById(R.id.llArea)
val Fragment.llVerifyCode: EmailVerifyCodeView get() = requireView().requireViewById(R.id.llVerifyCode)
