/*
 * Public fields, so parser and app read and write them directly. Only a few have getters and
 * setters, and those add nothing to direct access. The class is Serializable, so the user can be
 * stored or passed between screens whole. UserInfoToUserBean is the one method with logic: it
 * refreshes three fields from a MyUserInfoItem.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

import jobnew.jqdiy.activity.artwork.bean.MyUserInfo;

/**
 * The signed-in user (key "appUser" of the login answers) with the store it runs. Flags and amounts
 * are text as the back end sends them.
 */
public class LoginUserBean implements Serializable {
    /**
     * Every field is a String, even counts and amounts such as balance and gold, so readers must
     * parse them themselves.
     */
    public String id;
    public String name;
    public String username;
    public String headPortrait;
    public String phone;
    public String sex;
    public String realName;
    public String identificationCards;
    public String rongyunToken;
    public String rongyunId;
    public String sonRongYunId;
    public String isAuth;
    public String authType;
    public String balance;
    public String gold;
    public String overallMoney;
    public String isMark;
    public String isBind;
    public String isSeller;
    public String isPayPwd;
    public String isSon;
    public String msg;
    public String storeId;
    public String storeName;
    public String imgUrl;
    public String storeType;
    public String storeStat;
    public String storeStep;
    public String storeLevel;
    public String serveLevel;
    public String isAgree;
    public String industryClassify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreStep() {
        return storeStep;
    }

    public void setStoreStep(String storeStep) {
        this.storeStep = storeStep;
    }

    public String getStoreLevel() {
        return storeLevel;
    }

    public void setStoreLevel(String storeLevel) {
        this.storeLevel = storeLevel;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getIndustryClassify() {
        return industryClassify;
    }

    public void setIndustryClassify(String industryClassify) {
        this.industryClassify = industryClassify;
    }

    /**
     * Takes over the store level, balance and portrait of a fresh seller-info answer; values the
     * answer leaves out keep what the bean had.
     */
    public void UserInfoToUserBean(MyUserInfo.MyUserInfoItem info) {
        // Each value is copied only when non-null. For example, an answer with balance "12.00" and
        // no head image replaces balance and keeps the old headPortrait. An empty string is not
        // null, so it still overwrites.
        if (info.getStoreLelve() != null) {
            storeLevel = info.getStoreLelve();
        }
        if (info.getBalance() != null) {
            balance = info.getBalance();
        }
        if (info.getHeadImg() != null) {
            headPortrait = info.getHeadImg();
        }
    }
}
