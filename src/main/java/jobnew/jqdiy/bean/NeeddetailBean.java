/*
 * Detail of a posted request: budget, service start and end times, bidding status ("0" bidding,
 * "1" closed), number, site, specification, release time, title and types. releaseAdd holds
 * further customer details, and list holds the ToubiaoBean bidders.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NeeddetailBean implements Serializable {

    public String budget;//预算
    public String endTime;//服务结束时间
    public String id;
    public String startTime;//服务开始时间
    public String stat;//竞标状态 0:竞标中 1：已截标
    public String number;


    public String site;//施救地点
    public String specification;//其他规格
    public String time;//发布时间

    public NeeddetailotherBean releaseAdd;//底部客户备注地址

    public String title;
    public String typeName;
    public String serveType;
    public ArrayList<ToubiaoBean> list;//投标人列表
}
