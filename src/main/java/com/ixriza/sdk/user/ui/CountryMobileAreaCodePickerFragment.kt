/*
 * Shows a searchable list of countries with mobile area codes and hands the picked entry back
 * through mobileViewModel.countryLiveData. Setup opens the country database and loads the default
 * list. Search text flows through a debounced stream into countryViewModel, and countriesLiveData
 * fills the adapter. Tapping a row or the back button runs exitPage. exitPage closes the database,
 * optionally slides the root view away, and then publishes the selection and finishes. Landscape
 * or dialog-launched instances size the content panel as a square over a dimmed mask.
 */
package com.ixriza.sdk.user.ui

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.util.getScreenHeight
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.SearchInputView
import com.ixriza.sdk.user.ui.adapter.CountryPickerAdapter

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class CountryMobileAreaCodePickerFragment : BaseUCFragment() {

    private var scrollState: Int = RecyclerView.SCROLL_STATE_IDLE
    /**
     * Stays null until a row is tapped, so leaving via the back button publishes null.
     */
    private var selectedInfo: CountryMobileAreaCodeInfo? = null
    /**
     * Kept so the countriesLiveData observer can push new lists into the adapter after setup
     * creates it.
     */
    private var adapter: CountryPickerAdapter? = null

    private val disposables = CompositeDisposable()
    private val searchSubject = PublishSubject.create<String>()
    /**
     * LATEST keeps only the newest pending query if the consumer falls behind, and the debounce in
     * setup then drops intermediate keystrokes.
     */
    private val searchFlowable = searchSubject.toFlowable(BackpressureStrategy.LATEST)

    private val fragmentSource by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    // Hides the keyboard when the list starts scrolling from rest.
    private val scrollChangeListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Compares against the previous state, so any change away from rest (drag or fling
            // starting) closes the keyboard.
            if (keyboardVisible && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                hideKeyboard()
            }
            // Records the new state so the next callback can tell whether the list was idle
            // before.
            scrollState = newState
        }
    }

    /**
     * Guards exitPage against running twice, which would close the database and start the exit
     * animation again; it is reset when the view is destroyed.
     */
    private var isExiting: Boolean = false

    private fun hideKeyboard() {
        closeInput()
        view?.findViewById<SearchInputView>(R.id.searchView)?.getEditText()?.clearFocus()
    }

    private fun finishWithResult() {
        // Written before finish so observers of the shared view model see the choice, or null, as
        // the page closes.
        mobileViewModel.countryLiveData.value = selectedInfo
        finish()
    }

    override fun layoutId(): Int {
        return R.layout.uc_coutry_mobile_area_code_picker
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isExiting = false
        // Drops the search subscription made in setup so it cannot outlive the view.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // For the tagged instance, setup offsets the root by a full screen height; this scrolls it
        // back to 0 while animating a second property to 1f.
        if (StringFog.decrypt("") == tag) {
            val rootView = mRootView
            if (rootView != null && rootView.scrollY != 0) {
                ScrollerViewHelper.startScrollByY(rootView, 0,
                    otherObjectAnimator = *arrayOf(ObjectAnimator.ofFloat(rootView, StringFog.decrypt(""), 1f)))
            }
        }
    }

    override fun resetDimension() {
        // Only dialog-launched or landscape instances are resized; portrait full-page use keeps
        // the layout sizes.
        val isFromDialog = fragmentSource == StringFog.decrypt("")
        val isLandscape = this.isLandscape()
        if (!isFromDialog && !isLandscape) {
            return
        }

        // Width and height both get this value, making a square. For example, a landscape screen
        // height of 2000 gives 1900, and a portrait width of 1080 gives 982.
        val size = if (isLandscape) {
            (requireActivity().getScreenHeight() * 0.95).toInt()
        } else {
            (requireActivity().getScreenWidth() * 0.91).toInt()
        }

        view?.findViewById<LinearLayout>(R.id.llContent)?.let {
            val params = it.layoutParams
            params?.height = size
        }

        view?.findViewById<LinearLayout>(R.id.llContent)?.let {
            val params = it.layoutParams
            params?.width = size
        }

        setContentBackground(R.drawable.uc_login_dialog_bg)
        setRootBackgroundColor(R.color.uc_dialog_mask)
    }

    override fun setup() {
        // Paired with closeDb in exitPage.
        countryViewModel.openDb()

        val isLandscape = this.isLandscape()
        if (isLandscape) {
            hideTitle()

            if (StringFog.decrypt("") == tag) {
                mRootView?.let {
                    // Starts the root a full screen height off, hidden by alpha 0, so onResume can
                    // animate it in.
                    it.scrollY = -requireActivity().getScreenHeight()
                }
                mRootView?.alpha = 0f
            }

            // Consuming touches on the content panel keeps them from reaching the root listener
            // below.
            view?.findViewById<LinearLayout>(R.id.llContent)?.setOnTouchListener { view, event ->
                view.performClick()
                return@setOnTouchListener true
            }

            (mRootView as ViewGroup?)?.setOnTouchListener { view, event ->
                if (keyboardVisible && event.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard()
                }
                return@setOnTouchListener true
            }

        }

        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            exitPage()
        }

        val editText = view?.findViewById<SearchInputView>(R.id.searchView)?.getEditText()
        editText?.hint = getStringById(R.string.sdk_choose_country_search_placeholder_title)

        view?.findViewById<SearchInputView>(R.id.searchView)?.setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
            override fun onAfterTextChanged(text: String?) {
                // Null text is sent as empty, which the debounced subscriber turns into the
                // default list.
                searchSubject.onNext(text ?: "")
            }
        })

        view?.findViewById<SearchInputView>(R.id.searchView)?.setImeActionSearch(object : BaseInputView.EditTextImeActionListener {
            override fun onEditorAction() {
                this@CountryMobileAreaCodePickerFragment.closeInput()
                val keyword = view?.findViewById<SearchInputView>(R.id.searchView)?.text
                // Submitting searches at once, bypassing the debounce. Empty text is ignored here
                // rather than reloading defaults.
                searchCountries(keyword)
            }
        })

        view?.findViewById<RecyclerView>(R.id.rvCountry)?.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = CountryPickerAdapter(requireContext(), object : ItemClickListener<CountryMobileAreaCodeInfo> {
                override fun onItemClicked(position: Int, info: CountryMobileAreaCodeInfo) {
                    // Set before exitPage so finishWithResult publishes this entry. On the
                    // non-animated path the result is already published before
                    // saveLastSelectCountry runs.
                    selectedInfo = info
                    exitPage()
                    CountryManager.getInstance().saveLastSelectCountry(info)
                }
            }).apply {
                this@CountryMobileAreaCodePickerFragment.adapter = this
            }

            // Removing first prevents adding the same listener twice if setup runs again.
            removeOnScrollListener(scrollChangeListener)
            addOnScrollListener(scrollChangeListener)
        }

        countryViewModel.countriesLiveData.observe(this) {
            adapter?.setItems(it)

            // The empty hint shows whenever the latest list, default or search result, has no
            // entries.
            view?.findViewById<TextView>(R.id.tvEmptyHint)?.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }

        disposables.add(searchFlowable
            .debounce(300L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                if (TextUtils.isEmpty(it)) {
                    loadDefaultCountries()
                } else {
                    searchCountries(it)
                }
            }))

        loadDefaultCountries()

    }

    private fun searchCountries(keyword: String?) {
        // Null or empty keywords leave the current list unchanged.
        if (keyword.isNullOrEmpty()) return
        countryViewModel.searchCountries(keyword)
    }

    private fun exitPage() {
        if (isExiting) return
        isExiting = true

        countryViewModel.closeDb()

        hideKeyboard()

        // When launched from the matching source, the previous fragment is shown again before this
        // one finishes.
        if (StringFog.decrypt("") == fragmentSource) {
            showPreviousFromBackStack()
        }

        val rootView = mRootView
        if (StringFog.decrypt("") == tag && rootView != null) {
            // Slides the root off by a screen height and fades a second property to 0. The result
            // is published only when the animation ends.
            ScrollerViewHelper.startScrollByY(rootView, -requireActivity().getScreenHeight(), animatorListener = object : ScrollerViewHelper.ScrollerAnimatorListener {
                override fun onAnimationEnd() {
                    finishWithResult()
                }

                override fun onAnimationStart() {
                }

            }, otherObjectAnimator = *arrayOf(ObjectAnimator.ofFloat(rootView, StringFog.decrypt(""), 0f)))
        } else {
            finishWithResult()
        }
    }

    private fun loadDefaultCountries() {
        val hotTitle = getStringById(R.string.sdk_choose_country_hot_title)
        val allTitle = getStringById(R.string.sdk_choose_country_all_title)
        // The two titles are passed in as section headings for the default list.
        countryViewModel.loadCountries(hotTitle, allTitle)
    }
}
