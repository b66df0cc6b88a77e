/*
 * Holds a single integer count, num, which starts at zero.
 */
package jobnew.jqdiy.bean;

public class BaseBean {
    public int num = 0;
}
