/*
 * Holds a single bank logo image link as a string.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class BankImageBean implements Serializable {
    public String bankUrl;//银行logo图链接
}
