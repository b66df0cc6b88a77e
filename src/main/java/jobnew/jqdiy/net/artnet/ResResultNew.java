/*
 * Holds a reply parsed by Gson: a header, var and data of the type chosen by the calling method.
 * Success is decided by comparing the header's ret with RespsHeaderNew.SUCCESS, and getErrMsg
 * picks the text to show.
 */
package jobnew.jqdiy.net.artnet;

/**
 * 响应新格式
 */

public class ResResultNew<T> {

    private RespsHeaderNew header;
    private String var;
    private T data;


    /**
     * Gson finds no no-argument constructor here, so it creates instances without running this one
     * and fills the fields directly.
     */
    public ResResultNew(T context) {

    }


    /**
     * header must be present, since it is dereferenced without a check.
     */
    public boolean isSuccessful() {
        return RespsHeaderNew.SUCCESS.equals(header.getRet());
    }

    public String getErrMsg() {
        // A successful reply gets the fallback text. Otherwise the first entry of err wins, then
        // the first entry of msg. For example, an empty err and msg ["x"] yield "x".
        if (isSuccessful()) {
            return "未知错误";
        } else if (null != header.getErr()
                && header.getErr().length > 0) {
            return header.getErr()[0];
        } else if (null != header.getMsg()
                && header.getMsg().length > 0) {
            return header.getMsg()[0];
        }
        return "未知错误";
    }


    public RespsHeaderNew getHeader() {
        return header;
    }

    public void setHeader(RespsHeaderNew header) {
        this.header = header;
    }


    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public T getData() {
        return data;
    }

    public void setData(T data
    ) {
        this.data = data;
    }


}
