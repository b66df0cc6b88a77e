/*
 * Carries one nested record of temporary credentials, a bucket name and an endpoint, reachable
 * through public fields or matching getters and setters. The outer toString prints the nested
 * record through its own toString.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

public class GetSTSBean implements Serializable {

    public GetSTSChildBean OSSClient ;

    public GetSTSChildBean getOSSClient() {
        return OSSClient;
    }

    public void setOSSClient(GetSTSChildBean OSSClient) {
        this.OSSClient = OSSClient;
    }

    @Override
    public String toString() {
        return "GetSTSBean{" +
                "OSSClient=" + OSSClient +
                '}';
    }

    /**
     * Non-static inner class, so an instance must be created from an outer instance, and
     * serializing it also writes that outer instance.
     */
    public class GetSTSChildBean implements Serializable{
        public GetSTSDetailsBean credentials ;

        public String backetName ;
        public String endPoint ;

        public GetSTSDetailsBean getCredentials() {
            return credentials;
        }

        public void setCredentials(GetSTSDetailsBean credentials) {
            this.credentials = credentials;
        }

        public String getBacketName() {
            return backetName;
        }

        public void setBacketName(String backetName) {
            this.backetName = backetName;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public void setEndPoint(String endPoint) {
            this.endPoint = endPoint;
        }

        /**
         * GetSTSDetailsBean has no toString, so the credentials part prints only its class name
         * and hash, not the key fields.
         */
        @Override
        public String toString() {
            return "GetSTSChildBean{" +
                    "credentials=" + credentials +
                    ", backetName='" + backetName + '\'' +
                    ", endPoint='" + endPoint + '\'' +
                    '}';
        }
    }
}
