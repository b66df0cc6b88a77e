/*
 * Wraps the post in post. Its flags are strings, so readers must compare text. A flag that is
 * absent comes as null, which equals neither value. Pictures come as ImagsBean objects, each
 * holding one path, unlike the plain string lists of the comment beans.
 */
package jobnew.jqdiy.bean;

import java.util.List;

/**
 * Answer of post/detail: the post with its author, flags ("true"/"false" text) and pictures.
 */
public class ForumDetailBean {

    /**
     * Nothing here fills post, so getPost() returns null until it is set.
     */
    private PostBean post;

    public PostBean getPost() {
        return post;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public static class PostBean {
        private String title;
        private String content;
        private String date;
        private String name;
        private String head;
        /**
         * isManage, isTop, isElite and isCollect are four independent text flags. Any combination
         * of them can be set.
         */
        private String isManage;
        private String isTop;
        private String isElite;
        private String isCollect;
        /**
         * Null until set. Each entry's imgPath is one picture.
         */
        private List<ImagsBean> imags;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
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

        public String getIsElite() {
            return isElite;
        }

        public void setIsElite(String isElite) {
            this.isElite = isElite;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public List<ImagsBean> getImags() {
            return imags;
        }

        public void setImags(List<ImagsBean> imags) {
            this.imags = imags;
        }
    }

    /**
     * Nested directly in ForumDetailBean, not in PostBean, and referred to by PostBean.imags.
     */
    public static class ImagsBean {
        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
