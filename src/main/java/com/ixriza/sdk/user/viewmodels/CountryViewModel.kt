/*
 * Builds the list shown by a country picker from the country database manager and publishes it
 * through live-data fields. loadCountries puts an optional hot section first, then countries
 * grouped by initial in sorted key order, each group preceded by its key string, so the list mixes
 * String headers with CountryMobileAreaCodeInfo items. Keyword searches post to the same list
 * field; single-country lookups post to their own field.
 */
package com.ixriza.sdk.user.viewmodels

import androidx.lifecycle.ViewModel
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.country.db.CountryDBManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import java.util.SortedMap

class CountryViewModel : ViewModel() {
    private val countryManager: CountryDBManager by lazy { CountryDBManager.instance }

    val countriesLiveData: NoStickyLiveData<List<Any>> by lazy {
        NoStickyLiveData()
    }

    val searchSingleCountryLiveData: NoStickyLiveData<CountryMobileAreaCodeInfo> by lazy {
        NoStickyLiveData()
    }

    fun loadCountries(hotTitle: String, unused: String) {
        val countries = countryManager.allCountries()
        val hotCountries = countryManager.hotCountries()
        val combineData: MutableList<Any> = mutableListOf()
        // The hot header is added only when there are hot countries, so an empty hot list leaves
        // no lone title.
        if (hotCountries.isNotEmpty()) {
            combineData.add(hotTitle)
            combineData.addAll(hotCountries)
        }
        // The natural String ordering would put the empty key first, which is why it is taken out
        // and appended after the lettered groups.
        val sortedData: SortedMap<String, MutableList<CountryMobileAreaCodeInfo>> =
            sortedMapOf()
        countries.forEach {
            // A null initial falls under the empty key; for keys "B", "A" and "" the output runs
            // A, its countries, B, its countries, then "" and the rest.
            val sortKey = CountryManager.getInstance().convertInitials(it.countryName) ?: ""
            val list = sortedData.getOrPut(sortKey) {
                mutableListOf()
            }
            list.add(it)
        }
        // Countries without an initial are appended last under an empty header
        val unclassified = sortedData.remove("")
        for (item in sortedData) {
            combineData.add(item.key)
            combineData.addAll(item.value)
        }
        if (!unclassified.isNullOrEmpty()) {
            combineData.add("")
            combineData.addAll(unclassified)
        }
        countriesLiveData.postValue(combineData)
    }

    fun searchCountries(key: String) {
        val value = countryManager.searchCountries(key)
        // Results replace the grouped list on the field that loadCountries also posts to.
        countriesLiveData.postValue(value)
    }

    fun searchCountry(key: String) {
        val info = countryManager.searchCountry(key)
        searchSingleCountryLiveData.postValue(info)
    }

    fun openDb() {
        countryManager.openDatabase()
    }

    fun closeDb() {
        countryManager.closeDatabase()
    }
}
