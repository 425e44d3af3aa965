/*
 * Keeps pending events and the address list in one SQLite file through a lazily created singleton
 * helper. Events are rows keyed by an autoincrement id and grouped by what_name, the reporter's
 * event name. Reporters insert rows, read the oldest batch per name, and delete the rows once an
 * upload succeeds. The address table is replaced as a whole. All public methods synchronize on the
 * instance, so reads and writes from different threads take turns.
 */
package com.ixriza.ctk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixriza.ctk.CTKLibrary;
import com.ixriza.ctk.model.AddressModel;
import com.ixriza.ctk.model.EventModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Events waiting for upload, kept across restarts, and the report servers' IP list.
 */
public class EventDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "ctk_events.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_EVENTS = "events";
    private static final String TABLE_ADDRESSES = "addresses";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built helper.
     */
    private static volatile EventDatabase instance;

    private EventDatabase() {
        // The context comes from CTKLibrary, so getInstance must not be called before
        // CTKLibrary.init has stored the application.
        super(CTKLibrary.getInstance().getApplication(), DB_NAME, null, DB_VERSION);
    }

    public static EventDatabase getInstance() {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, so ascending id order is insertion order, which
        // getEvents relies on to return the oldest events first.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, what_name TEXT, data TEXT)");
        // No key: the same domain may appear in many rows, which saveAddresses avoids by clearing
        // the table before each save.
        db.execSQL("CREATE TABLE " + TABLE_ADDRESSES + " (domain TEXT, ip TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the events and gives each its row id.
     */
    public synchronized void insertEvents(List<EventModel> events) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the whole list land or none of it, and avoids a commit per row.
        db.beginTransaction();
        try {
            for (EventModel event : events) {
                ContentValues values = new ContentValues();
                values.put("what_name", event.getWhatName());
                values.put("data", event.getData());
                // The row id is written back so deleteEvents can later remove exactly this row
                // after upload.
                event.setId(db.insert(TABLE_EVENTS, null, values));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The oldest stored events of one report, at most limit of them.
     */
    public synchronized ArrayList<EventModel> getEvents(String whatName, int limit) {
        ArrayList<EventModel> events = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_EVENTS, new String[]{"id", "data"},
                "what_name = ?", new String[]{whatName}, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                // Index 1 is data and index 0 is id, following the projection order above.
                EventModel event = new EventModel(cursor.getString(1));
                event.setId(cursor.getLong(0));
                event.setWhatName(whatName);
                events.add(event);
            }
        }
        return events;
    }

    public synchronized void deleteEvents(List<EventModel> events) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EventModel event : events) {
                // Each row is removed by its own id, and an id that is no longer present deletes
                // nothing.
                db.delete(TABLE_EVENTS, "id = ?", new String[]{String.valueOf(event.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized long countEvents(String whatName) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_EVENTS + " WHERE what_name = ?",
                new String[]{whatName})) {
            // COUNT(*) always yields one row; the 0 only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public synchronized ArrayList<AddressModel> getAddresses() {
        ArrayList<AddressModel> addresses = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_ADDRESSES, new String[]{"domain", "ip"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                addresses.add(new AddressModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return addresses;
    }

    /**
     * Replaces the stored list with the new one.
     */
    public synchronized void saveAddresses(List<AddressModel> addresses) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting and inserting in one transaction means a reader never sees the table half
            // replaced; an empty list leaves it empty.
            db.delete(TABLE_ADDRESSES, null, null);
            for (AddressModel address : addresses) {
                ContentValues values = new ContentValues();
                values.put("domain", address.getDomain());
                values.put("ip", address.getIp());
                db.insert(TABLE_ADDRESSES, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
