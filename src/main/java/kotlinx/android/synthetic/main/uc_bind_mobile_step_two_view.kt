// Stands in for the Kotlin Android Extensions' generated accessors of our layout uc_bind_mobile_step_two_view:
// each view the pages use, found by its id in the fragment's view.
package kotlinx.android.synthetic.main.uc_bind_mobile_step_two_view

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

val Fragment.tvContentTitle: TextView get() = requireView().requireViewById(R.id.tvContentTitle)
val Fragment.ivBack: View get() = requireView().requireViewById(R.id.ivBack)
val Fragment.tvPwdHint: View get() = requireView().requireViewById(R.id.tvPwdHint)
val Fragment.rl_background: View get() = requireView().requireViewById(R.id.rl_background)
val Fragment.llArea: AreaMobileInputView get() = requireView().requireViewById(R.id.llArea)
val Fragment.llPwd: EmailPasswordView get() = requireView().requireViewById(R.id.llPwd)
val Fragment.llVerifyCode: EmailVerifyCodeView get() = requireView().requireViewById(R.id.llVerifyCode)
val Fragment.btnBind: SendButton get() = requireView().requireViewById(R.id.btnBind)
