/*
 * Gson model of one pro's offer for one service: its uuid, references to the pro and the service,
 * the price and a map of extra attributes. Apart from uuid, the fields have only getters and are
 * filled by deserialization. equals, hashCode and toString all run over the five fields in the
 * same order, so equal offers give the same hash.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * Gson model of a pro's offer for one service: its price and free-form attributes
 * (e.g. "average_completion_time", read back as strings).
 */
@ApiModel(description = "")
public class ProOfferInfos {
  
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("pro")
  private GlobalExternalObject pro = null;
  /**
   * Reference to the offered service: its uuid and a brief map.
   */
  @SerializedName("service")
  private GlobalExternalObject service = null;
  @SerializedName("price")
  private GlobalCustomPrice price = null;
  /**
   * Typed Map<String, String>, so Gson reads each value as a string. A numeric JSON value such as
   * 30 comes back as "30" and must be parsed by the caller.
   */
  @SerializedName("attributes")
  private Map<String, String> attributes = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getPro() {
    return pro;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getService() {
    return service;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomPrice getPrice() {
    return price;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, String> getAttributes() {
    // Returns the stored map itself, or null when the key was absent.
    return attributes;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProOfferInfos proOfferInfos = (ProOfferInfos) o;
    // price compares through GlobalCustomPrice.equals, where BigDecimal scale matters, so prices
    // of 10.0 and 10.00 make offers unequal.
    return (this.uuid == null ? proOfferInfos.uuid == null : this.uuid.equals(proOfferInfos.uuid)) &&
        (this.pro == null ? proOfferInfos.pro == null : this.pro.equals(proOfferInfos.pro)) &&
        (this.service == null ? proOfferInfos.service == null : this.service.equals(proOfferInfos.service)) &&
        (this.price == null ? proOfferInfos.price == null : this.price.equals(proOfferInfos.price)) &&
        (this.attributes == null ? proOfferInfos.attributes == null : this.attributes.equals(proOfferInfos.attributes));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Same 17/31 fold as the other models. With all five fields null the result is 17*31^5 =
    // 486695567, which still fits in an int.
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (pro == null ? 0: this.pro.hashCode());
    result = 31 * result + (service == null ? 0: this.service.hashCode());
    result = 31 * result + (price == null ? 0: this.price.hashCode());
    result = 31 * result + (attributes == null ? 0: this.attributes.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProOfferInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  pro: ").append(pro).append("\n");
    sb.append("  service: ").append(service).append("\n");
    sb.append("  price: ").append(price).append("\n");
    sb.append("  attributes: ").append(attributes).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
