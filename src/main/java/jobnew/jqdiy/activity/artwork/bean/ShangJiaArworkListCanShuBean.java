package jobnew.jqdiy.activity.artwork.bean;

/**
 * Request data of a paged list: page number and size, totalRecords (sent as "0") and the filter in params
 * (params: ShangJiaArworkListCanShuChildBean).
 */
public class ShangJiaArworkListCanShuBean extends PagedCanShuBean<ShangJiaArworkListCanShuChildBean> {
}
