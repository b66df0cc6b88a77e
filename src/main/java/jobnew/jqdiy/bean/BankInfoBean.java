/*
 * Serializable bank record holding only the bank's name and id.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class BankInfoBean implements Serializable {
    public String bankName;//银行卡名字
    public String id;//银行id
}
