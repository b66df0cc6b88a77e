package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyneeddetailBean implements Serializable {
    public String budget;//预算
    public String endTime;//服务结束时间
    public String id;
    public String startTime;//服务开始时间
    /**
     * Unlike NeeddetailBean, the status here also includes "2", meaning traded.
     */
    public String stat;//竞标状态 0:竞标中 1：已截标，2：已交易
    public String name;


    public String number;//联系电话
    public String site;//施救地点
    public String specification;//服务规格
    public String time;//发布时间

    /**
     * Holds the customer's extra details, such as car and pickup site.
     */
    public MyneeddetailotherBean releaseAdd;//底部客户备注地址

    public String title;
    public String typeName;//服务名字
    public String serveType;
    public String sellerId;
    /**
     * Each entry is one store's bid.
     */
    public ArrayList<MyneeddetailListBean> list;//接标内容列表
}
