/*
 * Wraps one post record, exposed both as public fields and through getters and setters, so either
 * path reads the same value. The post carries text fields, an image list and several flag strings,
 * and every value, flags included, is a string. The outer toString nests the post's toString,
 * which prints all sixteen fields and calls toString on the image list.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.ArrayList;

public class MyPostDetailsBean {

    public MyPostDetailsChildBean post ;

    /**
     * Returns the same value as the public post field, so it is null until set.
     */
    public MyPostDetailsChildBean getPost() {
        return post;
    }

    public void setPost(MyPostDetailsChildBean post) {
        this.post = post;
    }

    @Override
    public String toString() {
        return "MyPostDetailsBean{" +
                "post=" + post +
                '}';
    }

    /**
     * Non-static inner class: creating one needs an enclosing MyPostDetailsBean instance, and each
     * child holds a reference to it.
     */
    public class MyPostDetailsChildBean {

        public String id;
        public String name;
        public String head;
        public String date;
        public String title;
        /**
         * Stays null until set; getImgs hands back this same list, so changes through it alter the
         * post.
         */
        public ArrayList<ImgsBean> imgs ;
        /**
         * Held as text; any numeric use needs parsing and a null check first.
         */
        public String readed ;
        public String reply ;
        public String content;
        /**
         * Flag kept as a string, so compare its value with equals rather than treating it as a
         * boolean.
         */
        public String isElite;

        public String appUserId ; // 是否发布者

        public String isManage ; // 是否管理者

        public String isTop ; // 是否置顶

        public String isCollect ; // 是否收藏

        public String uid ;


        public String integral ; // 设置积分


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<ImgsBean> getImgs() {
            return imgs;
        }

        /**
         * Stores the caller's list reference directly, so later edits by the caller show up here.
         */
        public void setImgs(ArrayList<ImgsBean> imgs) {
            this.imgs = imgs;
        }

        public String getReaded() {
            return readed;
        }

        public void setReaded(String readed) {
            this.readed = readed;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIsElite() {
            return isElite;
        }

        /**
         * Setters only assign; no value is checked, so any string or null is accepted.
         */
        public void setIsElite(String isElite) {
            this.isElite = isElite;
        }

        public String getAppUserId() {
            return appUserId;
        }

        public void setAppUserId(String appUserId) {
            this.appUserId = appUserId;
        }

        public String getIsManage() {
            return isManage;
        }

        public void setIsManage(String isManage) {
            this.isManage = isManage;
        }

        public String getIsTop() {
            return isTop;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getIntegral() {
            return integral;
        }

        /**
         * Stores the text as given; nothing here converts or validates it as a number.
         */
        public void setIntegral(String integral) {
            this.integral = integral;
        }
        /**
         * ImgsBean has no toString, so each image prints as its class name and hash rather than
         * its path.
         */
        @Override
        public String toString() {
            return "MyPostDetailsChildBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", head='" + head + '\'' +
                    ", date='" + date + '\'' +
                    ", title='" + title + '\'' +
                    ", imgs=" + imgs +
                    ", readed='" + readed + '\'' +
                    ", reply='" + reply + '\'' +
                    ", content='" + content + '\'' +
                    ", isElite='" + isElite + '\'' +
                    ", appUserId='" + appUserId + '\'' +
                    ", isManage='" + isManage + '\'' +
                    ", isTop='" + isTop + '\'' +
                    ", isCollect='" + isCollect + '\'' +
                    ", uid='" + uid + '\'' +
                    ", integral='" + integral + '\'' +
                    '}';
        }
    }


}
