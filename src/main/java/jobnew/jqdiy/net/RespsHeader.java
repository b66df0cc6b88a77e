/*
 * Models the header of each answer. A caller checks success by comparing ret with SUCCESS using
 * equals, and err and msg may be null when the answer omits them.
 */
package jobnew.jqdiy.net;

/**
 * Header of every answer of the back end: {ret, err[], msg[]}. A call went well when ret is SUCCESS.
 */
public class RespsHeader {
    /**
     * Compare with SUCCESS.equals(ret), which also copes with a null ret; comparing with == is
     * unreliable for parsed strings.
     */
    public static final String SUCCESS = "0";

    private String ret;
    private String[] err;
    private String[] msg;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String[] getErr() {
        return err;
    }

    public void setErr(String[] err) {
        this.err = err;
    }

    public String[] getMsg() {
        return msg;
    }

    public void setMsg(String[] msg) {
        this.msg = msg;
    }
}
