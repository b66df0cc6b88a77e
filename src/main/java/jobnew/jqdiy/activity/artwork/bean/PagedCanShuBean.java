/*
 * Acts as a generic request envelope. The type argument fixes what params holds, and each subclass
 * binds it to its own filter class. All paging values are strings, and every field stays null
 * until its setter runs. Nothing here gives pageNo or pageSize a default value.
 */
package jobnew.jqdiy.activity.artwork.bean;

/**
 * Request data of a paged list: page number and size, totalRecords (sent as "0") and the filter in params.
 * The five *CanShuBean request beans are this shape, each with its own filter type.
 */
public class PagedCanShuBean<P> {
    private String pageNo;
    private String pageSize;
    private String totalRecords;
    private P params;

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

    public P getParams() {
        return params;
    }

    public void setParams(P params) {
        this.params = params;
    }
}
