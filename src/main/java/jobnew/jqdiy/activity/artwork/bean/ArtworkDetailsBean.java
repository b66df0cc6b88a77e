/*
 * The outer object wraps one ArtworkDetailsChildBean under artVo, which in turn holds a list of
 * ImageItemClass pictures. All values are strings. Fields are public, and a few of them also have
 * getters and setters.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.List;

/**
 * Detail of one of the store's artworks (key "artVo").
 */
public class ArtworkDetailsBean {

    public ArtworkDetailsChildBean artVo;

    public ArtworkDetailsChildBean getArtVo() {
        return artVo;
    }

    public void setArtVo(ArtworkDetailsChildBean artVo) {
        this.artVo = artVo;
    }

    /**
     * The artwork: name, prices, bidding state, remark and its pictures (voList); once countNum
     * is above 0 the bidding has begun and the artwork can no longer be edited.
     */
    public static class ArtworkDetailsChildBean {
        public String id;
        public String storeId;
        public String name;
        public String price;
        public String dollar;
        public String reservePrice;
        public String tenderNum;
        public String countdown;
        public String remark;
        /**
         * countNum is a string, so callers must parse it before comparing it with 0.
         */
        public String countNum;
        /**
         * Each entry holds one picture's url; the list is null until it is set.
         */
        public List<ImageItemClass> voList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getCountNum() {
            return countNum;
        }

        public void setCountNum(String countNum) {
            this.countNum = countNum;
        }

        /**
         * One picture of the artwork.
         */
        public static class ImageItemClass {
            /**
             * url is private, unlike the other fields, so it can be reached only through getUrl
             * and setUrl.
             */
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
