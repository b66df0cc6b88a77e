/*
 * Comment record with text, head, id, image strings, date, ReplayBean replies, name and the
 * poster's appUserId.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CmmtListBean  implements Serializable{

    public String content;

    public String head;

    public String id;

    public ArrayList<String> imgs;//图片

    public String date;
    public ArrayList<ReplayBean> list;
    public String name;
    public String appUserId;//用户id
}
