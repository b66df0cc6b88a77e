/*
 * Models the request body as a generic data part together with an info header and a var string,
 * all of them optional.
 */
package jobnew.jqdiy.net;

/**
 * Request body of the APIService calls: {info, data, var}.
 */
public class Reqst<T> {
    private ReqstInfo info;
    /**
     * Its type is chosen by each call; the value is serialized as the data member of the body.
     */
    private T data;
    private String var;

    public ReqstInfo getInfo() {
        return info;
    }

    public void setInfo(ReqstInfo info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }
}
