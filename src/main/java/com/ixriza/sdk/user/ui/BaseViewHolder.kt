/*
 * Gives RecyclerView view holders helpers that find child views by id through a per-holder cache
 * and then set image size, image resource, visibility or text, doing nothing when the id is null
 * or the view is not found.
 */
package com.ixriza.sdk.user.ui

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Keyed by view id and filled only with views that were found, so a missing id is searched
     * again on every call.
     */
    private val cachedViews = SparseArray<View>()

    // Looks up a child view by id, caching found views; any lookup failure yields null.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes viewId: Int?): T? {
        return try {
            // A null id returns null from the whole function before any lookup.
            var view = cachedViews[viewId ?: return null]
            if (view == null) {
                view = itemView.findViewById(viewId)
                view?.let {
                    cachedViews.put(viewId, it)
                }
            }
            view as? T
        } catch (e: Exception) {
            null
        }
    }

    fun setImageSize(size: Int, @IdRes viewId: Int?) {
        val iv = getView<ImageView>(viewId)
        val lp = iv?.layoutParams
        lp?.width = size
        lp?.height = size
        // Assigning layoutParams back, not only changing them, makes the view request a new layout
        // at the new size.
        iv?.layoutParams = lp
    }

    fun setImageSrc(@DrawableRes id: Int, @IdRes viewId: Int?) {
        val iv = getView<ImageView>(viewId)
        iv?.setImageResource(id)
    }

    /**
     * visible takes a View visibility constant such as View.GONE.
     */
    fun setRedHotVisible(visible: Int, @IdRes viewId: Int?) {
        val redHot = getView<ImageView>(viewId)
        redHot?.visibility = visible
    }

    fun setText(text: String?, @IdRes viewId: Int?) {
        val tv = getView<TextView>(viewId)
        // Null text becomes an empty string, clearing any earlier value.
        tv?.text = text ?: ""
    }

    fun setText(@StringRes resId: Int, @IdRes viewId: Int?) {
        val tv = getView<TextView>(viewId)
        tv?.setText(resId)
    }
}
