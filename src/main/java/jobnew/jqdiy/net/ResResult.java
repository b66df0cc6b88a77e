/*
 * Generic response envelope: a status header, a var string and a typed data payload.
 */
package jobnew.jqdiy.net;

public class ResResult<T> {
    private RespsHeader header;

    /**
     * Success means the header's ret equals RespsHeader.SUCCESS; a header must be present.
     */
    public boolean isSuccessful() {
        return RespsHeader.SUCCESS.equals(header.getRet());
    }

    /**
     * Returns the first header message only for failed replies with a non-empty message array,
     * otherwise null.
     */
    public String getErrMsg() {
        if (!isSuccessful() && header.getMsg() != null && header.getMsg().length > 0) {
            return header.getMsg()[0];
        }
        return null;
    }

    public RespsHeader getHeader() {
        return header;
    }

    public void setHeader(RespsHeader header) {
        this.header = header;
    }

    private String var;

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
