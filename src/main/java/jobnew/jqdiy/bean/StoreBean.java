package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * Store record. Coordinates lat and lng are strings and must be parsed before use as numbers.
 */
public class StoreBean implements Serializable {

	public String storeTypes;
	public String address;
	public String lat;
	public String phone;// 商家电话
	public String serveLevelId;
	public String id;// :id
	public String imgUrl;// 图片

	/**
	 * Flag text "0" or "1".
	 */
	public String isDelete;// =0,是否删除（0否 1是）
	public String storeLevelId;// 商家等级id
	public String sellerService;// 小信豆
	public String lng;
	public String isAgree;//是否同意入驻（0否1是）:
	public String city;// 市
	public String logisticsService;// 小信豆
	public String createTime;// 创建时间
	/**
	 * Null means not approved; compare against "1".
	 */
	public String storeStatus;// 商家资质审批（null 否 1是）
	public String isexamine;// int 是否接受审核（0否，1是）
	public String name;// 名称
	public String businessRemark;// 申请备注
	public String updateTime;
	public String authType;
	public String district;// 县
	public String appUserId;
	public String storeStep;
	public String province;// 省

}
