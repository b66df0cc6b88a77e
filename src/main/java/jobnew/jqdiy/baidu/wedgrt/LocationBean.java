/*
 * Holds one place filled in by BaiduMapUtilByRacer and shown by SearchPoiAdapter. Which fields get
 * set depends on the source. A location fix fills coordinates and address parts but no street
 * number. A reverse geocode fills the same plus streetNum. A place search fills only locName,
 * addStr and the coordinates; all other fields stay null.
 */
package jobnew.jqdiy.baidu.wedgrt;

/**
 * A place on the map: coordinates (bd09ll), its address parts and, for a search result, its name.
 */
public class LocationBean implements Cloneable {

    /**
     * Both coordinates are 0.0 until set, so a bean that was never filled reads as the point 0,0
     * rather than as "no point".
     */
    private double latitude;
    private double longitude;
    private String locName;
    private String addStr;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    /**
     * A copy of this bean (all fields are values or immutable strings).
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies every field into a new bean, so the copy's setters never change
            // the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable. Wrapping it in
            // AssertionError keeps clone() free of a checked exception.
            throw new AssertionError(e);
        }
    }
}
