/*
 * Caches chat users' display data in the USER_INFOS table through UserInfosDao, which it gets from
 * the DBManager session on each call. init must run once, for example at application start, before
 * getInstance; until then getInstance returns null. insertOrReplaceUserInfo writes one user's
 * data, and getUserInfoById reads it back as a chat UserInfo.
 */
package jobnew.jqdiy.chat;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.model.UserInfo;
import jobnew.jqdiy.chat.dao.DBManager;
import jobnew.jqdiy.chat.dao.UserInfos;
import jobnew.jqdiy.chat.dao.UserInfosDao;

/**
 * Keeps the chat users' names and portraits in the local database (table USER_INFOS), so the
 * conversation screens can show them without asking the server again.
 */
public class DemoContext {
    private static DemoContext instance;
    private final Context context;

    private DemoContext(Context context) {
        // Keeps the application context rather than an Activity, so the singleton never holds a
        // screen alive.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Every call replaces the singleton, so a later init discards the earlier instance.
        instance = new DemoContext(context);
    }

    public static DemoContext getInstance() {
        return instance;
    }

    private UserInfosDao dao() {
        return DBManager.getInstance(context).getDaoSession().getUserInfosDao();
    }

    /**
     * Stores the user's name and portrait under its id, replacing what was stored for that id before.
     */
    public void insertOrReplaceUserInfo(UserInfo info, String status) {
        UserInfosDao dao = dao();
        // Looking up the existing row first means its _id is reused and insertOrReplace overwrites
        // that row instead of adding a second row for the same user. USERID has no unique
        // constraint, and if two rows ever match, greenDAO's unique() throws.
        UserInfos row = dao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(info.getUserId())).unique();
        if (row == null) {
            row = new UserInfos();
            row.setUserid(info.getUserId());
        }
        row.setUsername(info.getName());
        // The portrait is stored as the Uri's text, and a missing portrait stays SQL NULL.
        row.setPortrait(info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
        row.setStatus(status);
        dao.insertOrReplace(row);
    }

    /**
     * The stored user of that id, or null when none is stored.
     */
    public UserInfo getUserInfoById(String userId) {
        UserInfos row = dao().queryBuilder().where(UserInfosDao.Properties.Userid.eq(userId)).unique();
        if (row == null) {
            return null;
        }
        // The status column is not carried into the returned UserInfo, and a stored portrait text
        // becomes a Uri again.
        return new UserInfo(row.getUserid(), row.getUsername(),
                row.getPortrait() == null ? null : Uri.parse(row.getPortrait()));
    }
}
