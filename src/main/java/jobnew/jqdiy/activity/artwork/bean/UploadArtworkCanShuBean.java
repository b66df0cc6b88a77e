/*
 * Forms a request body that is filled one field at a time through setters. Every value is a
 * string, including the three sizes and the four prices, so nothing here parses or range-checks
 * them. setList keeps a reference to the caller's ArrayList rather than a copy, and getList
 * returns that same object. Changes made to that list after it is set therefore show up in the
 * request.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.ArrayList;

/**
 * Request data of releasing or editing an artwork: its class, name, era (sTypeId), size, text,
 * prices, and the pictures of each appearance in list.
 */
public class UploadArtworkCanShuBean {
    private String type;
    private String storeId;
    private String artId;
    private String industryClassifyId;
    private String name;
    private String sTypeId;
    /**
     * The three dimensions are separate strings, each null until set. Nothing here requires them
     * to be given together.
     */
    private String length;
    private String wide;
    private String high;
    private String introduce;
    /**
     * price, dollar, reservePrice and askingPrice are four unrelated strings. Nothing here ties
     * them together or checks that one is lower than another.
     */
    private String price;
    private String dollar;
    private String reservePrice;
    private String askingPrice;
    private ArrayList<UploadArtworkCanShuChildBean> list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getArtId() {
        return artId;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public String getIndustryClassifyId() {
        return industryClassifyId;
    }

    public void setIndustryClassifyId(String industryClassifyId) {
        this.industryClassifyId = industryClassifyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The lower-case s after get and set keeps the bean property name sTypeId under the JavaBeans
     * naming rules. A getter named getSTypeId would give the property name STypeId instead,
     * because a name whose first two letters are capitals is not decapitalised. Renaming the
     * accessors could therefore change the key a bean-based serializer writes.
     */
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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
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

    public ArrayList<UploadArtworkCanShuChildBean> getList() {
        return list;
    }

    public void setList(ArrayList<UploadArtworkCanShuChildBean> list) {
        this.list = list;
    }
}
