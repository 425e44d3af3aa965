/*
 * A horizontal row that shows the user's bound account, or a prompt when no account is bound. The
 * text depends on which login types LoginTypeMananger reports as integrated and on the bound state
 * in an AccountInfo. setIconVisible shows or removes the logo area.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.util.getStringById

class EmailAccountStatusView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    init {
        LinearLayout.inflate(context, R.layout.uc_bind_email_account_status_view, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
        background = resources.getDrawable(R.drawable.uc_bind_account_status_normal)
    }

    fun setIconVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<RelativeLayout>(R.id.rlLogo)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlLogo)?.visibility = View.GONE
        }
    }

    fun setAccountInfo(accountInfo: AccountInfo?) {
        // With both login types integrated, the placeholder is shown only when accountInfo reports
        // that neither email nor mobile is bound. A null accountInfo makes both comparisons false,
        // so it goes on to the display line below.
        if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
            if (accountInfo?.hasBoundEmail() == false && accountInfo?.hasBoundMobile() == false) {
                findViewById<TextView>(R.id.tvEmail)?.text =
                    context.getStringById( R.string.sdk_uc_bind_placeholder_title)
                return

            }
            // A non-empty name wins; otherwise area code and mobile are joined by a space, for
            // example areaCode "44" and mobile "1234" give "44 1234".
            findViewById<TextView>(R.id.tvEmail)?.text =if(TextUtils.isEmpty(accountInfo?.name))"${accountInfo?.areaCode} ${accountInfo?.mobile}" else  accountInfo?.name
            return
        }else if (LoginTypeMananger.hasEmailIntegrated()) {
            // The check is != false, so a null accountInfo counts as bound and shows the name.
            if (accountInfo?.hasBoundEmail() != false) {
                findViewById<TextView>(R.id.tvEmail)?.text = accountInfo?.name
            } else {
                findViewById<TextView>(R.id.tvEmail)?.text =
                    context.getStringById( R.string.sdk_uc_bind_btn_email)
            }
            return
        }else if (LoginTypeMananger.hasMobileIntegrated()){
            // Same null handling as the email branch: only an explicit false shows the unbound
            // text.
            if (accountInfo?.hasBoundMobile() != false) {
                findViewById<TextView>(R.id.tvEmail)?.text = "${accountInfo?.areaCode} ${accountInfo?.mobile}"
            } else {
                findViewById<TextView>(R.id.tvEmail)?.text =
                    context.getStringById( R.string.sdk_status_unbound_info)
            }
            return
        }
        // Reached only when neither email nor mobile login is integrated.
        findViewById<TextView>(R.id.tvEmail)?.text =
            context.getStringById( R.string.sdk_status_unbound_info)
    }

}
