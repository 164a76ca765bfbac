package fr.brinerex.cocutcore.model;

import io.swagger.client.model.GlobalCustomAddressInfos;

/**
 * An address the user has picked or that was geocoded, kept with its coordinates. Stored as JSON
 * with Gson (address cache and history), so it keeps plain fields and a no-argument constructor.
 * Two locations are equal when coordinates and address are equal; the details are not compared.
 */
public class BrinerexLocation {

    private double latitude;
    private double longitude;
    private String address;
    private GlobalCustomAddressInfos globalCustomAddressInfos;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public GlobalCustomAddressInfos getGlobalCustomAddressInfos() {
        return globalCustomAddressInfos;
    }

    public void setGlobalCustomAddressInfos(GlobalCustomAddressInfos globalCustomAddressInfos) {
        this.globalCustomAddressInfos = globalCustomAddressInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BrinerexLocation)) return false;
        BrinerexLocation other = (BrinerexLocation) o;
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0
                && (address == null ? other.address == null : address.equals(other.address));
    }

    @Override
    public int hashCode() {
        int result = Double.valueOf(latitude).hashCode();
        result = 31 * result + Double.valueOf(longitude).hashCode();
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }
}
