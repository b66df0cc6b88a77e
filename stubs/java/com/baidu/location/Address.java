// Stand-in for the Baidu Location SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.location;

/** The address of a fix; a field is null when nothing supplied it. */
public class Address {
    public final String address;
    public final String province;
    public final String city;
    public final String district;
    public final String street;

    Address(String address, String province, String city, String district, String street) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }
}
