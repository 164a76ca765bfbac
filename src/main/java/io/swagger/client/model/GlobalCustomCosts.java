/*
 * Read-only cost summary that Gson fills. Value equality and hashing cover both price and time, so
 * two summaries match only when both agree.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Price and time of a set of services; time is in minutes.
 */
@ApiModel(description = "")
public class GlobalCustomCosts {
  
  @SerializedName("price")
  private GlobalCustomPrice price = null;
  /**
   * Minutes as an Integer: 90 means one and a half hours, and null means the JSON had no time key.
   */
  @SerializedName("time")
  private Integer time = null;

  
  @ApiModelProperty(value = "")
  public GlobalCustomPrice getPrice() {
    return price;
  }

  
  @ApiModelProperty(value = "")
  public Integer getTime() {
    return time;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomCosts globalCustomCosts = (GlobalCustomCosts) o;
    // Price equality defers to GlobalCustomPrice.equals; time compares by value.
    return (this.price == null ? globalCustomCosts.price == null : this.price.equals(globalCustomCosts.price)) &&
        (this.time == null ? globalCustomCosts.time == null : this.time.equals(globalCustomCosts.time));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (price == null ? 0: this.price.hashCode());
    // With no price and a time of 30, the hash is 17·31·31 + 30 = 16367.
    result = 31 * result + (time == null ? 0: this.time.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomCosts {\n");
    
    sb.append("  price: ").append(price).append("\n");
    sb.append("  time: ").append(time).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
