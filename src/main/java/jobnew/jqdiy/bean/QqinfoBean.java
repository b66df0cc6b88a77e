/*
 * Holds a user profile as strings: ret and msg, name, gender and location, avatar URLs at the
 * pixel sizes noted beside each, and level and membership flags.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class QqinfoBean implements Serializable {
   public String ret;
   public String msg;
   public String nickname;
   public String gender;
   public String province;
   public String city;
   public String figureurl;//30*30
	public String figureurl_1;//50*50
	public String figureurl_2;//100*100
	public String figureurl_qq_1;//40*40
	public String figureurl_qq_2;//100*100
	public String is_yellow_vip;
	public String vip;
	public String yellow_vip_level;
	public String level;
	public String is_yellow_year_vip;
	public String is_lost;
}
