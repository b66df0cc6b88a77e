/*
 * Serializable image entry with an id, an image URL and a url string.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ImageList  implements Serializable{

	/**
	 * id
	 */

	public String id;
	/**
	 * imageUrl
	 */

	public String imageUrl;
	/**
	 * url
	 */

	public String url;

}
