/*
 * Opens the userinfos.db file through DaoMaster.DevOpenHelper and keeps one DaoSession per
 * application context. Every DAO is taken from that session, so entities loaded through it share
 * one identity cache.
 */
package jobnew.jqdiy.chat.dao;

import android.content.Context;

/**
 * Opens the chat cache database once per application and hands out its greenDAO session.
 */
public class DBManager {
    private static final String DB_NAME = "userinfos.db";
    private static DBManager instance;
    private final Context appContext;
    private final DaoSession daoSession;

    private DBManager(Context appContext) {
        this.appContext = appContext;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME);
        // getWritableDb opens the file, or creates its tables on first use, on the calling thread.
        // Because DevOpenHelper drops every table when the schema version rises, the cached users
        // are lost on such an upgrade.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DBManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context rebuilds the manager; within one process the context is
        // normally the same, so the first instance is kept. The method is synchronized, so two
        // threads never build two managers at once.
        if (instance == null || instance.appContext != appContext) {
            instance = new DBManager(appContext);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
