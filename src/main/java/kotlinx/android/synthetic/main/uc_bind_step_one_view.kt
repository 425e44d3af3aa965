// Stands in for the Kotlin Android Extensions' generated accessors of our layout uc_bind_step_one_view:
// each view the pages use, found by its id in the fragment's view.
package kotlinx.android.synthetic.main.uc_bind_step_one_view

import android.view.View
import androidx.fragment.app.Fragment
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton

val Fragment.llEmail: EmailInputView get() = requireView().requireViewById(R.id.llEmail)
val Fragment.btnNext: SendButton get() = requireView().requireViewById(R.id.btnNext)
val Fragment.btnMobile: View get() = requireView().requireViewById(R.id.btnMobile)
