/*
 * Stores each speed test as one row of a single SQLite table and reads the rows back as
 * SpeedTestSQLiteData. addGroup writes a row, and getAllGroups returns every row ordered by the
 * autoincremented id, so the last one inserted comes first. All five figures are kept as text,
 * exactly as handed in.
 */
package com.calrevel.wififinder.map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the speed test results.
 */
public class SpeedTestSQLite extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "speedtest.db";
    /**
     * Raising this makes onUpgrade drop the table, so every saved result is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "results";

    public SpeedTestSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " date TEXT, time TEXT, download TEXT, upload TEXT, ping TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data: the table is dropped and created again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addGroup(SpeedTestSQLiteData data) {
        ContentValues values = new ContentValues();
        values.put("date", data.getDate());
        values.put("time", data.getTime());
        values.put("download", data.getDownload());
        values.put("upload", data.getUpload());
        values.put("ping", data.getPing());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The saved results, newest first.
     */
    public List<SpeedTestSQLiteData> getAllGroups() {
        List<SpeedTestSQLiteData> groups = new ArrayList<SpeedTestSQLiteData>();
        // The column order here fixes the indexes read below (0 date, 1 time, 2 download, 3
        // upload, 4 ping), which matches the constructor's order. An empty table gives an empty
        // list.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"date", "time", "download", "upload", "ping"},
                null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            groups.add(new SpeedTestSQLiteData(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return groups;
    }
}
