/*
 * Wraps a SQLite database holding four tables (history, favorite, review, review_ad) with
 * whole-table reads, keyed lookups, inserts and deletes. open() must run before any other method,
 * because it assigns the static db handle that every query uses. Since that handle is static,
 * every instance shares it, and close() on any instance closes it for all. Each method that
 * returns a Cursor leaves closing it to the caller, except the private lookup that insertHistory
 * closes itself.
 */
package com.brivatix.naviatticn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
    private static final String DB_NAME = "naviatti.db";
    private static final int DB_VERSION = 102;
    /**
     * Shared by all instances and null until the first open(); the last open() wins.
     */
    public static SQLiteDatabase db;
    private SQLiteOpenHelper dbHelper;
    private Context context;

    public DBAdapter(Context context) {
        this.context = context;
    }

    public DBAdapter open() throws SQLiteException {
        this.dbHelper = new DBHelper(this.context, DB_NAME, null, DB_VERSION);
        try {
            // If a writable handle cannot be had, the read-only handle is used instead, so the
            // adapter still opens for queries.
            db = this.dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = this.dbHelper.getReadableDatabase();
        }
        return this;
    }

    public void close() {
        db.close();
    }

    public Cursor getAllHistory() {
        return db.rawQuery("SELECT * FROM history", null);
    }

    public Cursor getAllFavorite() {
        return db.rawQuery("SELECT * FROM favorite", null);
    }

    public Cursor getAllReview() {
        return db.rawQuery("SELECT * FROM review", null);
    }

    public Cursor getAllADReview() {
        return db.rawQuery("SELECT * FROM review_ad", null);
    }

    private Cursor getHistory(String no, String name) {
        // String.valueOf on a null String yields the text "null", so a null argument matches rows
        // whose column literally holds "null" rather than SQL NULL.
        return db.rawQuery("SELECT * FROM history WHERE no=? AND name=?", new String[]{String.valueOf(no), String.valueOf(name)});
    }

    public Cursor getFavorite(String no) {
        return db.rawQuery("SELECT * FROM favorite WHERE no=?", new String[]{String.valueOf(no)});
    }

    public Cursor getReview(String shopNo) {
        return db.rawQuery("SELECT * FROM review WHERE shopNo=?", new String[]{String.valueOf(shopNo)});
    }

    public Cursor getADReview(String shopNo) {
        return db.rawQuery("SELECT * FROM review_ad WHERE shopNo=?", new String[]{String.valueOf(shopNo)});
    }

    public void insertHistory(String no, String name, String lon, String lat, int type) {
        ContentValues values = new ContentValues();
        values.put("no", no);
        values.put("name", name);
        values.put("lon", lon);
        values.put("lat", lat);
        values.put("type", Integer.valueOf(type));
        // Every insert resets guide to 0, including when an existing row is being replaced.
        values.put("guide", (Integer) 0);
        Cursor cur = getHistory(no, name);
        // Deleting any row with the same no and name before inserting means repeated calls replace
        // the row rather than duplicating it.
        if (cur.getCount() != 0) {
            String strDel = "no=? AND name=?";
            db.delete("history", strDel, new String[]{String.valueOf(no), String.valueOf(name)});
        }
        // The cursor is only used for its count and is closed here before the insert.
        cur.close();
        db.insert("history", null, values);
    }

    public void insertFavorite(String no, String name, String lon, String lat, String cate) {
        ContentValues values = new ContentValues();
        values.put("no", no);
        values.put("name", name);
        values.put("lon", lon);
        values.put("lat", lat);
        values.put("cate", cate);
        // Unlike history there is no duplicate check, so calling this twice with the same no
        // stores two rows, and delFavorite(no) removes both.
        db.insert("favorite", null, values);
    }

    public void insertReview(String no, String shopNo) {
        ContentValues values = new ContentValues();
        values.put("no", no);
        values.put("shopNo", shopNo);
        db.insert("review", null, values);
    }

    public void insertADReview(String adNo, String shopNo) {
        ContentValues values = new ContentValues();
        values.put("no", adNo);
        values.put("shopNo", shopNo);
        db.insert("review_ad", null, values);
    }

    public void delHistory(String name) {
        String strDel = "name=?";
        // Matches on name alone, so every history row with that name is removed whatever its no.
        db.delete("history", strDel, new String[]{String.valueOf(name)});
    }

    public void delFavorite(String no) {
        String strDel = "no=?";
        db.delete("favorite", strDel, new String[]{String.valueOf(no)});
    }

    public void delReview(String no) {
        String strDel = "no=?";
        db.delete("review", strDel, new String[]{String.valueOf(no)});
    }

    public void delADReview(String no) {
        String strDel = "no=?";
        db.delete("review_ad", strDel, new String[]{String.valueOf(no)});
    }
}
