package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full view of a forum post, including its images and optional video.
 */
public class PostBean implements Serializable {
	public String head;//头像
	public String title;//标题
	public String name;//昵称
	public String date;//日期
	/**
	 * Flags are strings, so compare with "0" and "1", not booleans.
	 */
	public String isManage;//是否为官方:0否 1是
	public String isTop;//是否置顶
	public String isCollect;//是否收藏
	public String isElite;//是否精选
	public String uid;//uid
	public String readed;//阅读量
	public String reply;//回复量
	/**
	 * Null when the post has no images.
	 */
	public ArrayList<ImgsBean> imgs;//图片
	public String videoImgUrl;//视频封面
	public String vids;//视频地址
	public String content;//内容
	public String appUserId;


}
