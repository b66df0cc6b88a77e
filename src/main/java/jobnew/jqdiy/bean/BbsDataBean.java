/*
 * One page of forum data: paging values and total as strings, plus regular and pinned posts.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BbsDataBean implements Serializable {
    public String pageNo;
    public String pageSize;
    public String totalRecords;//帖子总数

    public ArrayList<PostListBean> postList;//帖子列表

    public ArrayList<StickListBean> stickList;//置顶帖子列表
}
