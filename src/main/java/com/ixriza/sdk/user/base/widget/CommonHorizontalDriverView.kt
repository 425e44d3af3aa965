/*
 * Inflates a label placed between two divider TextViews. setShowDiverLine switches the dividers
 * between visible and invisible, and setText sets the label.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.user.base.R

class CommonHorizontalDriverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    init {
        inflate(
            context, R.layout.uc_common_thirds_horizontal_driver,
            this
        )
    }

    fun setShowDiverLine(isShowLine:Boolean) {
        // INVISIBLE, not GONE, so the dividers keep their space in the layout when hidden.
        if (isShowLine) {
            findViewById<TextView>(R.id.tvDriverLeft)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDriverRight)?.visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvDriverLeft)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvDriverRight)?.visibility = View.INVISIBLE
        }
    }

    fun setText(txt: String?) {
        findViewById<TextView>(R.id.tvDriverLabel)?.text = txt
    }

}
