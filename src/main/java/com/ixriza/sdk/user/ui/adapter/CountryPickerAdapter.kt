/*
 * Holds one flat list of rows whose kind is read from each item: a CountryMobileAreaCodeInfo is a
 * country row, anything else a title row drawn from its toString(). setItems replaces the list,
 * getItemViewType picks the layout for the row, and onBindViewHolder fills it and sets or clears
 * its click.
 */
package com.ixriza.sdk.user.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.ui.ItemClickListener

/**
 * The country picker's list: section titles (strings) and countries (name and area code); a click on a
 * country goes to the listener.
 */
class CountryPickerAdapter(
    private val context: Context,
    private val listener: ItemClickListener<CountryMobileAreaCodeInfo>
) : RecyclerView.Adapter<CountryPickerAdapter.Holder>() {

    private val items: MutableList<Any> = mutableListOf()

    /** Shows these rows in place of the current ones. */
    fun setItems(list: List<Any>?) {
        // Clearing first means a null list leaves the picker empty.
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is CountryMobileAreaCodeInfo) TYPE_COUNTRY else TYPE_TITLE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == TYPE_COUNTRY) R.layout.uc_country_picker_item else R.layout.uc_country_picker_title
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        if (item is CountryMobileAreaCodeInfo) {
            holder.tvName.text = item.countryName
            holder.tvAreaCode?.text = item.areaCode
            // adapterPosition is read when the click happens, so the listener gets the row's
            // position at that moment.
            holder.itemView.setOnClickListener { listener.onItemClicked(holder.adapterPosition, item) }
        } else {
            holder.tvName.text = item.toString()
            // Views are recycled, so a title row drops any click a country row left on the same
            // view.
            holder.itemView.setOnClickListener(null)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes both layouts need tvName; tvAreaCode may be missing, and binding then skips
         * it.
         */
        val tvName: TextView = view.findViewById<TextView>(R.id.tvName)!!
        val tvAreaCode: TextView? = view.findViewById(R.id.tvAreaCode)
    }

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_COUNTRY = 1
    }
}
