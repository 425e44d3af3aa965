package com.ixriza.sdk.user.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.ui.BaseViewHolder
import com.ixriza.sdk.user.ui.ItemClickListener

/**
 * The third-party platforms as buttons: icon and text (the platform's login text for type 1, its
 * bind text for type 2), or the icon alone when iconOnly. In a bind list a platform the account
 * has bound shows its bound name (or bound icon) and can't be clicked; launch style uses the
 * platform's launch art.
 */
class ThirdPartyAdapter(
    private val context: Context,
    private val accountInfo: AccountInfo?,
    private val items: List<LoginTypeInfo>,
    private val iconOnly: Boolean,
    private val type: Int,
    private val isLaunch: Boolean,
    private val listener: ItemClickListener<LoginTypeInfo>
) : RecyclerView.Adapter<ThirdPartyAdapter.Holder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.uc_third_party_item, parent, false)
        if (iconOnly) view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val boundName = if (type == 2) boundName(item.platform) else null
        val bound = !TextUtils.isEmpty(boundName)
        val icon = when {
            bound || type != 2 -> item.iconRes
            isLaunch -> item.launchUnBindIconRes
            else -> item.unBindIconRes
        }
        holder.setImageSrc(icon, R.id.ivIcon)
        holder.itemView.setBackgroundResource(if (isLaunch) item.launchNormalBackground else item.normalBackground)
        holder.getView<TextView>(R.id.tvName)?.let {
            it.visibility = if (iconOnly) View.GONE else View.VISIBLE
            it.setTextColor(context.resources.getColorStateList(if (isLaunch) item.launchNormalTextColor else item.normalTextColor))
        }
        if (bound) {
            holder.setText(boundName, R.id.tvName)
        } else {
            holder.setText(if (type == 2) item.bindTextRes else item.loginTextRes, R.id.tvName)
        }
        holder.itemView.isEnabled = !bound
        holder.itemView.alpha = if (bound) 0.6f else 1f
        holder.itemView.setOnClickListener { listener.onItemClicked(holder.adapterPosition, item) }
    }

    /** The account's name on the platform, when bound. */
    private fun boundName(platform: String): String? = when (platform) {
        LoginTypeMananger.PLATFORM_GOOGLE -> accountInfo?.googleName
        LoginTypeMananger.PLATFORM_FACEBOOK -> accountInfo?.facebookName
        else -> null
    }

    class Holder(view: View) : BaseViewHolder(view)
}
