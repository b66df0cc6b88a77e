package jobnew.jqdiy.activity.artwork.bean;

/**
 * Request data of a paged list: page number and size, totalRecords (sent as "0") and the filter in params.
 */
public class JingJiaTouBiaoCanShuBean {
    private String pageNo;
    private String pageSize;
    private String totalRecords;
    private JingJiaTouBiaoCanShuChildBean params;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }

    public JingJiaTouBiaoCanShuChildBean getParams() {
        return params;
    }

    public void setParams(JingJiaTouBiaoCanShuChildBean params) {
        this.params = params;
    }
}
