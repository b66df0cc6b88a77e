/*
 * Comment record with the same fields as CmmtListBean except appUserId.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentBean implements Serializable {

    public String content;

    public String head;

    public String id;

    public ArrayList<String> imgs;//图片

    public String date;
    public ArrayList<ReplayBean> list;
    public String name;

}
