/*
 * One balance history row: date, id, amount, name and status, all strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class MyyuelistBean   implements Serializable{

    public String date;//日期
    public String id;
    public String money;//金额
    public String name;//充值或是服务
    public String stat;//状态（充值成功或下单）

}
