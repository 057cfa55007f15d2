/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) TJDataBaseHelper: the app's one
 * SQLite database. Tables are created by the classes that own them.
 */
package com.tjbaobao.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TJDataBaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "tj_database.db";
    private static TJDataBaseHelper instance;

    private TJDataBaseHelper(Context context) {
        super(context.getApplicationContext(), NAME, null, 1);
    }

    public static synchronized TJDataBaseHelper create(Context context) {
        if (instance == null) {
            instance = new TJDataBaseHelper(context);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
