/*
 * Serializable wrapper holding one artVoBean, read and written through getArt and setArt. The
 * inner bean carries an item's id, name, a type id and type name, length, wide and high
 * dimensions, four price fields, an introduction, a list of AppearanceVo, an industry
 * classification id and a class name, each behind a plain getter and setter. Every dimension and
 * price is a String, so no number format is checked here.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.List;

public class ArtVoInfo implements Serializable {

    /**
     * art
     */

    private artVoBean art;

    public artVoBean getArt() {
        return art;
    }

    public void setArt(artVoBean art) {
        this.art = art;
    }

    /**
     * artVoBean is a non-static inner class, so each instance holds a hidden reference to an
     * enclosing ArtVoInfo and has to be created through one, as in outer.new artVoBean().
     * Serializing it writes that enclosing object as well, which works because ArtVoInfo is also
     * Serializable.
     */
    public class artVoBean implements Serializable{
        /**
         * id
         */

        private String id;
        private String sTypeName;

        /**
         * These className accessors come before the field they use, which is declared near the end
         * of the class.
         */
        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getsTypeName() {
            return sTypeName;
        }

        public void setsTypeName(String sTypeName) {
            this.sTypeName = sTypeName;
        }
        /**
         * name
         */

        private String name;

        private String sTypeId;
        /**
         * 长
         */

        private String length;
        /**
         * 宽
         */

        private String wide;
        /**
         * 高
         */

        private String high;

        /**
         * price, dollar, reservePrice and askingPrice are separate strings, and nothing here keeps
         * them consistent with one another.
         */
        private String price;
        /**
         * 美元
         */

        private String dollar;
        /**
         * 保留价格
         */

        private String reservePrice;
        /**
         * 价格
         */

        private String askingPrice;

        private String introduce;

        /**
         * li stays null until setLi is called, and getLi returns the stored list itself rather
         * than a copy.
         */
        private List<AppearanceVo> li;

        private String industryClassifyId;

        private String className;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getsTypeId() {
            return sTypeId;
        }

        public void setsTypeId(String sTypeId) {
            this.sTypeId = sTypeId;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getWide() {
            return wide;
        }

        public void setWide(String wide) {
            this.wide = wide;
        }

        public String getHigh() {
            return high;
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDollar() {
            return dollar;
        }

        public void setDollar(String dollar) {
            this.dollar = dollar;
        }

        public String getReservePrice() {
            return reservePrice;
        }

        public void setReservePrice(String reservePrice) {
            this.reservePrice = reservePrice;
        }

        public String getAskingPrice() {
            return askingPrice;
        }

        public void setAskingPrice(String askingPrice) {
            this.askingPrice = askingPrice;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public List<AppearanceVo> getLi() {
            return li;
        }

        public void setLi(List<AppearanceVo> li) {
            this.li = li;
        }

        public String getIndustryClassifyId() {
            return industryClassifyId;
        }

        public void setIndustryClassifyId(String industryClassifyId) {
            this.industryClassifyId = industryClassifyId;
        }
    }
}
