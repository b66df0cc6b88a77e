/*
 * Balance page: the current balance and paging values as strings, plus a result list of
 * MyyuelistBean records. The fields are public and also exposed through getters and setters.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyyueBean implements Serializable {

    public String balance;//余额
    public String pageNo;
    public String pageSize;
    public ArrayList<MyyuelistBean> result;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public ArrayList<MyyuelistBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<MyyuelistBean> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes, and result is printed through the list's own
        // toString. MyyuelistBean declares no toString, so its entries print in Object's default
        // class-and-hash form.
        return "MyyueBean{" +
                "balance='" + balance + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", result=" + result +
                '}';
    }
}
