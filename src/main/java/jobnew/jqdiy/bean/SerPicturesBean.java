/*
 * One picture in ServiceordertwoBean.serPictures, with both timestamps kept as unparsed strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class SerPicturesBean implements Serializable {

	public String id;
	public String pictureType;
	public String sourceId;
	public String imageUrl;
	public String createTime;
	public String updateTime;

}
