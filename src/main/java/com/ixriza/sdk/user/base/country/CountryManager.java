package com.ixriza.sdk.user.base.country;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.country.db.CountryDBManager;
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;

import java.util.List;
import java.util.Locale;

/**
 * The countries of the mobile area codes for the account screens: the list the country database
 * keeps (maintainCountries), the default country, a country by region code, and the country the
 * player picked last.
 */
public class CountryManager {

    private static final String SP_NAME = "CountryManager";
    private static final String SP_KEY_LAST_SELECT = "lastSelectCountry";

    public static final CountryManager instance = new CountryManager();

    public static CountryManager getInstance() {
        return instance;
    }

    private CountryManager() {
    }

    /** Inserts, updates or deletes (by each entry's action) the given countries in the database. */
    public void maintainCountries(List<CountryMobileAreaCodeInfo> countries) {
        CountryDBManager db = CountryDBManager.getInstance();
        db.openDatabase();
        try {
            db.maintainCountries(countries);
        } finally {
            db.closeDatabase();
        }
    }

    /** The country picked last, else the database's default one. */
    public CountryMobileAreaCodeInfo getDefaultCountry() {
        CountryMobileAreaCodeInfo cached = getCacheCountry();
        if (cached != null) {
            return cached;
        }
        CountryDBManager db = CountryDBManager.getInstance();
        db.openDatabase();
        try {
            return db.getDefaultCountry();
        } finally {
            db.closeDatabase();
        }
    }

    public CountryMobileAreaCodeInfo getCountryByRegionCode(String regionCode) {
        if (TextUtils.isEmpty(regionCode)) {
            return getDefaultCountry();
        }
        CountryDBManager db = CountryDBManager.getInstance();
        db.openDatabase();
        try {
            CountryMobileAreaCodeInfo country = db.searchCountry(regionCode);
            return country != null ? country : getDefaultCountry();
        } finally {
            db.closeDatabase();
        }
    }

    public CountryMobileAreaCodeInfo getCacheCountry() {
        String json = preferences().getString(SP_KEY_LAST_SELECT);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, CountryMobileAreaCodeInfo.class);
    }

    public void saveLastSelectCountry(CountryMobileAreaCodeInfo country) {
        if (country != null) {
            preferences().putString(SP_KEY_LAST_SELECT, new Gson().toJson(country));
        }
    }

    /** The upper-case initial (A-Z) a country name sorts under; "" when it starts otherwise. */
    public String convertInitials(String countryName) {
        if (TextUtils.isEmpty(countryName)) {
            return "";
        }
        String initial = countryName.substring(0, 1).toUpperCase(Locale.ROOT);
        return initial.charAt(0) >= 'A' && initial.charAt(0) <= 'Z' ? initial : "";
    }

    private SharedPrefUtil preferences() {
        return new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }
}
