/*
 * Models the header of a request: the sending user's id plus client and encryption type codes. All
 * three are kept as the plain strings that are sent, and nothing here validates them.
 */
package jobnew.jqdiy.net;

/**
 * The info part of a request body: who sends it and how its data is encoded.
 */
public class ReqstInfo {
    private String userId;
    private String clientType;
    private String encryptionType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(String encryptionType) {
        this.encryptionType = encryptionType;
    }
}
