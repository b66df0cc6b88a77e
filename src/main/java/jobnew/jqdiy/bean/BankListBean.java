/*
 * Bank card record: bankName holds a BankImageBean logo, and bankNamez holds the name.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class BankListBean implements Serializable {
    public String cardNumber; //银行卡号
    public BankImageBean bankName;
    public String bankNamez;//银行卡名字
    public String id;//银行id
}
