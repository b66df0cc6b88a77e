/*
 * Gives each session its own copy of the UserInfosDao configuration and one DAO built on it. The
 * DAO reaches the database through the configuration's shared Database, while the cloned identity
 * scope stays private to this session.
 */
package jobnew.jqdiy.chat.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of the chat cache database: holds one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfosDaoConfig;

    private final UserInfosDao userInfosDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps this session's entity cache separate from any other session built from
        // the same master.
        userInfosDaoConfig = daoConfigMap.get(UserInfosDao.class).clone();
        // Sets the kind of cache, session-wide or none, that this session's DAO uses.
        userInfosDaoConfig.initIdentityScope(type);

        userInfosDao = new UserInfosDao(userInfosDaoConfig, this);

        // Registering the DAO under the entity class lets the base session's generic insert, load
        // and delete calls find it.
        registerDao(UserInfos.class, userInfosDao);
    }

    public void clear() {
        // Empties only the entity cache; rows already stored in the database stay.
        userInfosDaoConfig.clearIdentityScope();
    }

    public UserInfosDao getUserInfosDao() {
        return userInfosDao;
    }
}
