/*
 * Keeps one shared SQLite connection for the country area-code table and offers reads, searches
 * and writes on it. The lazy singleton builds the helper, then callers pair openDatabase with
 * closeDatabase through a shared counter. The helper closes only when the last holder releases it.
 * Every read goes through parseCursor, which turns rows into CountryMobileAreaCodeInfo objects and
 * rewrites each icon into a loadable path. Writes come either as a bulk transactional load in
 * initData or as per-row changes dispatched by maintainCountries. Any failure is logged or
 * reported through UserEventReportManager and never rethrown.
 */
package com.ixriza.sdk.user.base.country.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo

import java.util.concurrent.atomic.AtomicInteger

import kotlin.LazyThreadSafetyMode

/**
 * Every data method first checks that the held connection exists and is open; otherwise it returns
 * an empty list, null or nothing.
 */
internal class CountryDBManager {

    /**
     * Stays null until openDatabase succeeds. After closeDatabase it still points at the closed
     * connection, which the isOpen checks then reject.
     */
    private var dataBase: SQLiteDatabase? = null

    /**
     * Chooses how a row's icon becomes a path. With no icon, the path is built from the assets
     * prefix, the region code and a fixed suffix, for example prefix + "XX" + suffix for region
     * "XX". An icon starting with either of two fixed prefixes is kept unchanged. Any other icon
     * is appended to the assets prefix.
     */
    private fun getLocalFlag(icon: String?, regionCode: String): String {
        if (icon.isNullOrEmpty()) {
            return iconAssetsPath + regionCode + StringFog.decrypt("")
        } else if (icon.startsWith(StringFog.decrypt("")) || icon.startsWith(StringFog.decrypt(""))) {
            return icon
        } else {
            return iconAssetsPath + icon
        }
    }

    /**
     * Column indices are looked up once per cursor. A column missing from the result gives index
     * -1, and reading it throws, which each caller catches and logs.
     */
    private fun parseCursor(cursor: Cursor): List<CountryMobileAreaCodeInfo> {
        val result = mutableListOf<CountryMobileAreaCodeInfo>()
        val areaCodeIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val hotFlagIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val iconIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val countryNameIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val regexIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val regionCodeIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        // A fresh cursor sits before the first row, so moveToNext both advances and ends the loop
        // after the last row.
        while (cursor.moveToNext()) {
            val countryInfo = CountryMobileAreaCodeInfo()
            countryInfo.areaCode = cursor.getString(areaCodeIndex)
            countryInfo.hotFlag = cursor.getInt(hotFlagIndex)
            countryInfo.icon = cursor.getString(iconIndex)
            countryInfo.countryName = cursor.getString(countryNameIndex)
            countryInfo.regex = cursor.getString(regexIndex)
            countryInfo.regionCode = cursor.getString(regionCodeIndex)
            // Replaces the raw icon value with the resolved path, so returned objects never carry
            // the stored column value.
            countryInfo.icon = getLocalFlag(countryInfo.icon, countryInfo.regionCode)
            result.add(countryInfo)
        }
        return result
    }

    /**
     * Returns every stored row in the query's sort order. Rows are added only after parseCursor
     * finishes, so a failure partway through gives an empty list rather than a partial one.
     */
    fun allCountries(): MutableList<CountryMobileAreaCodeInfo> {
        val items = mutableListOf<CountryMobileAreaCodeInfo>()
        dataBase?.let { db ->
            if (db.isOpen) {
                val cursor = db.query(StringFog.decrypt(""), null, null, null, null, null, StringFog.decrypt(""))
                try {
                    items.addAll(parseCursor(cursor))
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                } finally {
                    cursor.close()
                }
            }
        }
        return items
    }

    /**
     * Shares the instance lock with openDatabase, so counting and opening or closing never
     * interleave.
     */
    @Synchronized
    fun closeDatabase() {
        // Only the release that brings the count to zero closes the helper; earlier releases leave
        // the connection open for other holders.
        if (atomicInteger.decrementAndGet() == 0) {
            try {
                databaseHelper.close()
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Removes the row whose region code matches. When no row matches, a failure is reported with
     * no exception; a thrown error is logged and reported with the exception.
     */
    fun deleteCountry(country: CountryMobileAreaCodeInfo) {
        dataBase?.let { db ->
            if (db.isOpen) {
                val whereClause = StringFog.decrypt("")
                val whereArgs = arrayOf<String>(country.regionCode)
                try {
                    val deleteResult = db.delete(StringFog.decrypt(""), whereClause, whereArgs)
                    if (deleteResult == 0) {
                        UserEventReportManager.getInstance()
                            .reportAreaCodeUpdateSqlFail(country, StringFog.decrypt(""), null)
                    }
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                    UserEventReportManager.getInstance()
                        .reportAreaCodeUpdateSqlFail(country, StringFog.decrypt(""), e)
                }
            }
        }
    }

    /**
     * Looks for a row matching one fixed selection value, sorted and limited, and otherwise takes
     * the first row of the whole table under the same sort and limit. It returns null when both
     * queries are empty or the connection is unavailable.
     */
    fun getDefaultCountry(): CountryMobileAreaCodeInfo? {
        dataBase?.let { db ->
            if (db.isOpen) {
                var cursor = db.query(
                    StringFog.decrypt(""),
                    null,
                    StringFog.decrypt(""),
                    arrayOf(StringFog.decrypt("")),
                    null,
                    null,
                    StringFog.decrypt(""),
                    StringFog.decrypt("")
                )
                // Falls back to the whole table when the first query finds nothing
                if (cursor == null || cursor.count <= 0) {
                    // The empty first cursor is closed here because the variable is about to point
                    // at the second cursor, which the finally block closes.
                    cursor?.close()
                    cursor = db.query(
                        StringFog.decrypt(""),
                        null,
                        null,
                        null,
                        null,
                        null,
                        StringFog.decrypt(""),
                        StringFog.decrypt("")
                    )
                }
                try {
                    val items = parseCursor(cursor)
                    if (items.isNotEmpty()) {
                        // Returning from inside try still runs the finally block, so the cursor is
                        // closed on this path too.
                        return items.first()
                    }
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                } finally {
                    cursor.close()
                }
            }
        }
        return null
    }

    /**
     * Lists rows matching one fixed selection value, in the query's sort order; it is empty on any
     * failure.
     */
    fun hotCountries(): MutableList<CountryMobileAreaCodeInfo> {
        val items = mutableListOf<CountryMobileAreaCodeInfo>()
        dataBase?.let { db ->
            if (db.isOpen) {
                val cursor = db.query(
                    StringFog.decrypt(""),
                    null,
                    StringFog.decrypt(""),
                    arrayOf(StringFog.decrypt("")),
                    null,
                    null,
                    StringFog.decrypt("")
                )
                try {
                    items.addAll(parseCursor(cursor))
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                } finally {
                    cursor.close()
                }
            }
        }
        return items
    }

    /**
     * Inserts every row in a single transaction. Nothing happens when the connection is
     * unavailable or the list is empty.
     */
    fun initData(countries: List<CountryMobileAreaCodeInfo>) {
        val db = dataBase
        if (db == null || !db.isOpen || countries.isEmpty()) {
            return
        }
        // One ContentValues object is reused for every row and cleared after each insert so no
        // column carries over.
        val initData = ContentValues()
        db.beginTransaction()
        try {
            for (countryInfo in countries) {
                initData?.put(StringFog.decrypt(""), countryInfo.areaCode)
                initData?.put(StringFog.decrypt(""), countryInfo.hotFlag)
                initData?.put(StringFog.decrypt(""), countryInfo.icon)
                initData?.put(StringFog.decrypt(""), countryInfo.countryName)
                initData?.put(StringFog.decrypt(""), countryInfo.regex)
                initData?.put(StringFog.decrypt(""), countryInfo.regionCode)
                // insertOrThrow makes any failing row throw. That skips setTransactionSuccessful,
                // so endTransaction rolls back every row of the batch; with three rows and a
                // failing second one, none is kept.
                db.insertOrThrow(StringFog.decrypt(""), null, initData)
                initData.clear()
            }
            db.setTransactionSuccessful()
        } catch (e: Throwable) {
            UserEventReportManager.getInstance().reportAreaCodeInitSqlFail(e)
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Inserts one row outside any transaction. A failure is logged and reported with the country
     * and the exception, and the row is not retried.
     */
    fun insertCountry(country: CountryMobileAreaCodeInfo) {
        country.let { countryInfo ->
            dataBase?.let { db ->
                if (db.isOpen) {
                    val values = ContentValues()
                    values.put(StringFog.decrypt(""), countryInfo.areaCode)
                    values.put(StringFog.decrypt(""), countryInfo.hotFlag)
                    values.put(StringFog.decrypt(""), countryInfo.icon)
                    values.put(StringFog.decrypt(""), countryInfo.countryName)
                    values.put(StringFog.decrypt(""), countryInfo.regex)
                    values.put(StringFog.decrypt(""), countryInfo.regionCode)
                    try {
                        db.insertOrThrow(StringFog.decrypt(""), null, values)
                    } catch (e: Exception) {
                        LogUtil.e(Log.getStackTraceString(e))
                        UserEventReportManager.getInstance()
                            .reportAreaCodeUpdateSqlFail(countryInfo, StringFog.decrypt(""), e)
                    }
                    values.clear()
                }
            }
        }
    }

    /**
     * Loads the full table to decide, so this also answers true when the connection is unavailable
     * or reading fails.
     */
    fun isEmpty(): Boolean {
        return allCountries().isEmpty()
    }

    /**
     * Applies each change on its own, with no shared transaction, so a failing row does not undo
     * the others. An item whose action equals the delete marker is removed by region code. Any
     * other item is inserted when searchCountry finds no row for its region code and updated
     * otherwise.
     */
    fun maintainCountries(countries: List<CountryMobileAreaCodeInfo>) {
        if (countries.isEmpty()) {
            return
        }

        for (countryInfo in countries) {
            if (countryInfo.action == StringFog.decrypt("")) {
                deleteCountry(countryInfo)
            } else {
                val regionCode = countryInfo.regionCode
                val dbCountryInfo = searchCountry(regionCode)
                if (dbCountryInfo == null) {
                    insertCountry(countryInfo)
                } else {
                    updateCountry(countryInfo)
                }
            }
        }
    }

    @Synchronized
    fun openDatabase() {
        // The count rises even when opening fails below, so every call still needs a matching
        // closeDatabase.
        atomicInteger.incrementAndGet()
        // Reopens when the held connection was closed by an earlier closeDatabase.
        if (dataBase == null || !dataBase!!.isOpen) {
            try {
                dataBase = databaseHelper.writableDatabase
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    fun searchCountries(filter: String): MutableList<CountryMobileAreaCodeInfo> {
        val items = mutableListOf<CountryMobileAreaCodeInfo>()
        dataBase?.let { db ->
            if (db.isOpen) {
                val whereClause = StringFog.decrypt("")
                // Matches the filter both as typed and in lower case, each wrapped in wildcards;
                // "Ab" gives "%Ab%" and "%ab%".
                val whereArgs = arrayOf<String>("%$filter%", "%${filter.toLowerCase()}%")
                val cursor = db.query(
                    StringFog.decrypt(""),
                    null,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    StringFog.decrypt("")
                )
                try {
                    items.addAll(parseCursor(cursor))
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                } finally {
                    cursor.close()
                }
            }
        }
        return items
    }

    /**
     * Looks up rows by region code with no ordering and returns the first one, or null when none
     * match or reading fails.
     */
    fun searchCountry(regionCode: String): CountryMobileAreaCodeInfo? {
        dataBase?.let { db ->
            if (db.isOpen) {
                val cursor = db.query(
                    StringFog.decrypt(""),
                    null,
                    StringFog.decrypt(""),
                    arrayOf<String>(regionCode),
                    null,
                    null,
                    null
                )
                try {
                    val items = parseCursor(cursor)
                    if (items.isNotEmpty()) {
                        return items.first()
                    }
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                } finally {
                    cursor.close()
                }
            }
        }
        return null
    }

    /**
     * Rewrites every column of the row whose stored region code equals the item's region code.
     * When no row matches, a failure is reported with no exception.
     */
    fun updateCountry(country: CountryMobileAreaCodeInfo) {
        country.let { countryInfo ->
            dataBase?.let { db ->
                if (db.isOpen) {
                    val values = ContentValues()
                    values.put(StringFog.decrypt(""), countryInfo.areaCode)
                    values.put(StringFog.decrypt(""), countryInfo.hotFlag)
                    values.put(StringFog.decrypt(""), countryInfo.icon)
                    values.put(StringFog.decrypt(""), countryInfo.countryName)
                    values.put(StringFog.decrypt(""), countryInfo.regex)
                    values.put(StringFog.decrypt(""), countryInfo.regionCode)
                    val whereClause = StringFog.decrypt("")
                    val whereArgs = arrayOf<String>(countryInfo.regionCode)
                    try {
                        val updateResult = db.update(StringFog.decrypt(""), values, whereClause, whereArgs)
                        if (updateResult == 0) {
                            //update fail
                            UserEventReportManager.getInstance()
                                .reportAreaCodeUpdateSqlFail(countryInfo, StringFog.decrypt(""), null)
                        }
                    } catch (e: Exception) {
                        LogUtil.e(Log.getStackTraceString(e))
                        //update fail
                        UserEventReportManager.getInstance()
                            .reportAreaCodeUpdateSqlFail(countryInfo, StringFog.decrypt(""), e)
                    }
                    values.clear()
                }
            }
        }
    }

    companion object {
        /**
         * Assigned only inside the lazy initializer of instance, so it is ready once any method is
         * reached through instance.
         */
        private lateinit var databaseHelper: CountryDBHelper
        // Counts open requests; the helper is closed when the last user releases it
        private val atomicInteger = AtomicInteger(0)
        /**
         * Prefix for icon paths built in getLocalFlag.
         */
        private val iconAssetsPath = StringFog.decrypt("")

        /**
         * Creation runs at most once across threads under the synchronized lazy mode.
         */
        @JvmStatic
        val instance: CountryDBManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // The helper is built from the application context before the manager exists, so the
            // manager's methods can use it.
            databaseHelper = CountryDBHelper(IxriZaCore.getApplicationContext())
            CountryDBManager()
        }
    }
}
