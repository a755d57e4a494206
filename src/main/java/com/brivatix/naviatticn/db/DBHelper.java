package com.brivatix.naviatticn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local tables. Column order follows the index reads of DBAdapter's callers: history
 * and favorite are read as no, name, lon, lat, then type or cate; review and review_ad as no.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (no TEXT, name TEXT, lon TEXT, lat TEXT, type INTEGER, guide INTEGER)");
        db.execSQL("CREATE TABLE favorite (no TEXT, name TEXT, lon TEXT, lat TEXT, cate TEXT)");
        db.execSQL("CREATE TABLE review (no TEXT, shopNo TEXT)");
        db.execSQL("CREATE TABLE review_ad (no TEXT, shopNo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS favorite");
        db.execSQL("DROP TABLE IF EXISTS review");
        db.execSQL("DROP TABLE IF EXISTS review_ad");
        onCreate(db);
    }
}
