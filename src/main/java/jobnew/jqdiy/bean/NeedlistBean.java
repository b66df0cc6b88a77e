package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * One entry of a need list. Every field is a String, so counts and dates must be parsed by the
 * caller.
 */
public class NeedlistBean implements Serializable {

	public String id;
	public String expireDay;//过期时间
	public String time;//发布时间
	public String title;//标题
	public String skillId;//厂家
	public String name;//车名
	public String specification;//车系
	public String img;//图片
	/**
	 * A numeric count held as text; parse before comparing or adding.
	 */
	public String bidCount;//投标的人数

}
