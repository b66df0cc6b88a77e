package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Summary of a post for list screens.
 */
public class PostListBean implements Serializable {
	public String head;//头像
	public String title;//标题
	public String name;//昵称
	public String id;
	public String date;//日期
	/**
	 * Same meaning as isManage in PostBean under another key.
	 */
	public String isOp;//是否为官方:0否 1是
	public String isElite;//是否精选
	public String appUserId;
	public String readed;//阅读量
	public String reply;//回复量
	public String videoImgUrl;//视频封面
	public String vids;//视频地址
	/**
	 * Null when the post has no images.
	 */
	public ArrayList<ImgsBean> imgs;//帖子图片
	public String content;

}
