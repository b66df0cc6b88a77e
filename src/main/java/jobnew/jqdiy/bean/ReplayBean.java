/*
 * Holds one reply record as three public strings, with no methods or defaults.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ReplayBean implements Serializable{
	public String replyContent;//评论内容
	public String id;//id
	public String name;//用户名
}
