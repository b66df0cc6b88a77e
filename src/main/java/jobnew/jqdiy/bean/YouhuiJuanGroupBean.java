/*
 * Pairs a text note with a list of YouhuijuanBean entries, which is null until assigned.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class YouhuiJuanGroupBean implements Serializable {

	public String infom;//提示

	public ArrayList<YouhuijuanBean>  list;//优惠券

}
