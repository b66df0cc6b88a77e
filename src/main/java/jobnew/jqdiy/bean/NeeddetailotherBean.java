package jobnew.jqdiy.bean;

/**
 * Carries the extra attributes of a need as plain strings; nothing here checks or converts them.
 */
public class NeeddetailotherBean implements java.io.Serializable {
	public String sex;//性别
	public String height;//身高
	public String carName;//车名
	public String carSerie;//车系
	public String carBrand;//品牌
	public String age;//年龄
	public String greetSite;//问候地址
	public String num;//人数
}
