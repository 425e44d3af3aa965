/*
 * Opens the SQLite database at version 1 and builds its schema with one statement on first
 * creation. An upgrade runs one further statement and then repeats the creation step, and a
 * downgrade reuses the upgrade path, so any version change in either direction ends in a freshly
 * created schema.
 */
package com.ixriza.sdk.user.base.country.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.ixriza.sdk.user.base.StringFog

internal class CountryDBHelper(val context: Context) : SQLiteOpenHelper(context, StringFog.decrypt(""), null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(StringFog.decrypt(""))
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    // Drops the table and creates it again
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(StringFog.decrypt(""))
        onCreate(db)
    }

    companion object {
        @JvmField
        val DATABASE_NAME = StringFog.decrypt("")
        const val DATABASE_VERSION = 1
    }
}
