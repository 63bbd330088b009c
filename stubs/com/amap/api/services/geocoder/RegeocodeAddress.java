// Stands in for AMap search's RegeocodeAddress (AMap search SDK, small working replacement): the
// place GeocodeSearch found. A municipality has an empty city and the city's name as province.
package com.amap.api.services.geocoder;

public final class RegeocodeAddress {
    private final String province, city, district, formatAddress;

    RegeocodeAddress(String province, String city, String district, String formatAddress) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.formatAddress = formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
