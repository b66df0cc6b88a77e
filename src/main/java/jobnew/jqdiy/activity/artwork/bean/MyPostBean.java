/*
 * Wraps a page of posts. Each entry gets every post-detail field by inheritance, so a change to
 * that detail class also changes the entries of this list.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.ArrayList;

/**
 * One page of the signed-in user's forum posts (key "postList").
 */
public class MyPostBean {

    public ArrayList<MyPostChildBean> postList;

    /**
     * One post, with the fields of MyPostDetailsBean.MyPostDetailsChildBean. That class is an inner
     * class, so the constructor gives it a MyPostDetailsBean to belong to.
     */
    public static class MyPostChildBean extends MyPostDetailsBean.MyPostDetailsChildBean {
        public MyPostChildBean() {
            new MyPostDetailsBean().super();
        }
    }
}
