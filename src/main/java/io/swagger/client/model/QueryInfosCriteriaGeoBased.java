/*
 * Geographic part of search criteria: an address and a boxed Integer radius, which Gson writes and
 * reads under "address" and "radius". equals and hashCode use both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Where: the address and the search radius in metres.
 */
@ApiModel(description = "")
public class QueryInfosCriteriaGeoBased {
  
  @SerializedName("address")
  private GlobalCustomAddress address = null;
  /**
   * Boxed so it can be absent. With Gson's default settings a null radius is left out of the JSON
   * instead of being sent as 0.
   */
  @SerializedName("radius")
  private Integer radius = null;

  
  @ApiModelProperty(value = "")
  public GlobalCustomAddress getAddress() {
    return address;
  }
  public void setAddress(GlobalCustomAddress address) {
    this.address = address;
  }

  
  public void setRadius(Integer radius) {
    this.radius = radius;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QueryInfosCriteriaGeoBased queryInfosCriteriaGeoBased = (QueryInfosCriteriaGeoBased) o;
    // Integer.equals compares values, so two distinct Integer objects holding 500 match.
    return (this.address == null ? queryInfosCriteriaGeoBased.address == null : this.address.equals(queryInfosCriteriaGeoBased.address)) &&
        (this.radius == null ? queryInfosCriteriaGeoBased.radius == null : this.radius.equals(queryInfosCriteriaGeoBased.radius));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (address == null ? 0: this.address.hashCode());
    // For example, with address null and radius 500 the hash is 31*(31*17+0)+500 = 16837.
    result = 31 * result + (radius == null ? 0: this.radius.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class QueryInfosCriteriaGeoBased {\n");
    
    sb.append("  address: ").append(address).append("\n");
    sb.append("  radius: ").append(radius).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
