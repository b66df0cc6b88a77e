/*
 * Four strings per record, with money and date kept as unparsed text.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class TixianBean implements Serializable {//收益(提现)

	public String sn;
	public String date;
	public String money;
	public String statName;
	
}
