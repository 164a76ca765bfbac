/*
 * Mutable model of address parts that callers fill through the setters. country has a setter but
 * no getter, yet it takes part in equals, hashCode and toString like the four readable parts.
 * Comparison is exact string equality on each part, with no trimming or case folding.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Gson model of the parts of an address. All are plain strings, none is checked.
 */
@ApiModel(description = "")
public class GlobalCustomAddressInfos {
  
  @SerializedName("address1")
  private String address1 = null;
  @SerializedName("address2")
  private String address2 = null;
  /**
   * Kept as a String so leading zeros survive: "01000" stays "01000", where an Integer would
   * become 1000.
   */
  @SerializedName("zipcode")
  private String zipcode = null;
  @SerializedName("city")
  private String city = null;
  /**
   * Written by setCountry and by Gson, but read only inside equals, hashCode and toString.
   */
  @SerializedName("country")
  private String country = null;

  
  @ApiModelProperty(value = "")
  public String getAddress1() {
    return address1;
  }
  public void setAddress1(String address1) {
    this.address1 = address1;
  }

  
  @ApiModelProperty(value = "")
  public String getAddress2() {
    return address2;
  }
  public void setAddress2(String address2) {
    this.address2 = address2;
  }

  
  @ApiModelProperty(value = "")
  public String getZipcode() {
    return zipcode;
  }
  public void setZipcode(String zipcode) {
    this.zipcode = zipcode;
  }

  
  @ApiModelProperty(value = "")
  public String getCity() {
    return city;
  }
  public void setCity(String city) {
    this.city = city;
  }

  
  public void setCountry(String country) {
    this.country = country;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomAddressInfos globalCustomAddressInfos = (GlobalCustomAddressInfos) o;
    // Null-safe per part: an instance with address2 null equals one with address2 null, but not
    // one with address2 "", since null and empty differ.
    return (this.address1 == null ? globalCustomAddressInfos.address1 == null : this.address1.equals(globalCustomAddressInfos.address1)) &&
        (this.address2 == null ? globalCustomAddressInfos.address2 == null : this.address2.equals(globalCustomAddressInfos.address2)) &&
        (this.zipcode == null ? globalCustomAddressInfos.zipcode == null : this.zipcode.equals(globalCustomAddressInfos.zipcode)) &&
        (this.city == null ? globalCustomAddressInfos.city == null : this.city.equals(globalCustomAddressInfos.city)) &&
        (this.country == null ? globalCustomAddressInfos.country == null : this.country.equals(globalCustomAddressInfos.country));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Folds the five parts in declaration order; with all parts null the result is 17·31⁵ =
    // 486695567. Larger string hashes overflow int and wrap, which Java defines.
    result = 31 * result + (address1 == null ? 0: this.address1.hashCode());
    result = 31 * result + (address2 == null ? 0: this.address2.hashCode());
    result = 31 * result + (zipcode == null ? 0: this.zipcode.hashCode());
    result = 31 * result + (city == null ? 0: this.city.hashCode());
    result = 31 * result + (country == null ? 0: this.country.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomAddressInfos {\n");
    
    sb.append("  address1: ").append(address1).append("\n");
    sb.append("  address2: ").append(address2).append("\n");
    sb.append("  zipcode: ").append(zipcode).append("\n");
    sb.append("  city: ").append(city).append("\n");
    sb.append("  country: ").append(country).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
