package jobnew.jqdiy.net.artnet;

/**
 * Request body of the ApiConfigNew calls: {info, data}.
 */
public class ReqstNew<T> {
    private ReqstInfoNew info;
    private T data;

    public ReqstInfoNew getInfo() {
        return info;
    }

    public void setInfo(ReqstInfoNew info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
