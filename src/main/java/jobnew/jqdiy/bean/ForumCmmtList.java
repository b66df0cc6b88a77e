/*
 * Holds a page of comments in cmmtList, in the order they were sent. Each comment carries author
 * name, head picture, date, text, picture URLs and its replies. A reply has only the replier's
 * name and its text, with no date or picture. None of these classes is Serializable, so the page
 * cannot be put in a Bundle as it stands.
 */
package jobnew.jqdiy.bean;

import java.util.List;

/**
 * Answer of post/cmmt-list: one page of a post's comments, each with its replies.
 */
public class ForumCmmtList {

    private List<CmmtListBean> cmmtList;

    public List<CmmtListBean> getCmmtList() {
        return cmmtList;
    }

    public void setCmmtList(List<CmmtListBean> cmmtList) {
        this.cmmtList = cmmtList;
    }

    /**
     * One comment; op tells whether the post's author wrote it (the row then shows the 楼主 sign).
     */
    public static class CmmtListBean {
        /**
         * The comment's own id; nothing in this class reads it.
         */
        private String id;
        private String name;
        private String head;
        private String date;
        private String content;
        /**
         * A primitive boolean, so a comment without the flag reads as false and is not marked as
         * the author's.
         */
        private boolean op;
        /**
         * Picture URLs as plain strings; null until set.
         */
        private List<String> imgs;
        /**
         * Replies in the order sent; null until set.
         */
        private List<ListBean> list;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean getOp() {
            return op;
        }

        public void setOp(boolean op) {
            this.op = op;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One reply under the comment.
         */
        public static class ListBean {
            /**
             * name is who replied; replyContent is the reply's text.
             */
            private String name;
            private String replyContent;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public void setReplyContent(String replyContent) {
                this.replyContent = replyContent;
            }
        }
    }
}
