/*
 * Wraps one comment in comment. Its fields match a CmmtListBean's (author, head picture, date,
 * text, pictures and replies) but it carries no id and no op flag. The reply type is its own
 * class, with the same two fields as the list page's.
 */
package jobnew.jqdiy.bean;

import java.util.List;

/**
 * Answer of the comment-detail call: one comment with its pictures and all its replies.
 */
public class ForumCommentDetail {

    private CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * Nothing here fills comment, so getComment() returns null until it is set.
     */
    public static class CommentBean {
        private String name;
        private String head;
        private String date;
        private String content;
        /**
         * Picture URLs as plain strings; null until set.
         */
        private List<String> imgs;
        /**
         * Replies in the order sent; null until set.
         */
        private List<ListBean> list;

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
