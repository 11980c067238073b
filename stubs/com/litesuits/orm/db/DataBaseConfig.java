// Stand-in for LiteOrm's DataBaseConfig (com.litesuits.orm, not served by the registry): where and at which version the database lies.
package com.litesuits.orm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseConfig {
    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public Context context;
    /** a bare name lies in the app's database folder, a path where it says */
    public String dbName = "liteorm.db";
    public int dbVersion = 1;
    public OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
