/*
 * Opens the app's SQLite database through OrmLite and keeps one shared helper for it. getHelper
 * builds the helper on the first call, and every later call returns that same helper whatever
 * context it passes. The database holds only the Accident table, which is created on the first
 * open and dropped and rebuilt when the version changes.
 */
package com.fenvero.gzrf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenvero.gzrf.db.bean.Accident;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类（单例）
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "gzrf.db";
    /**
     * Raising this number makes the next open run onUpgrade, which discards every stored accident
     * row.
     */
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The helper keeps the application context, not the caller's, so the static field does
            // not hold on to an Activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Accident.class);
        } catch (SQLException e) {
            // The failure is only printed and not rethrown, so whoever opened the database sees no
            // error.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Accident.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
