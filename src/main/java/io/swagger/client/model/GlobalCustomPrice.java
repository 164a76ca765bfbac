/*
 * Holds a single monetary amount as a BigDecimal that Gson fills from the "value" key. With no
 * setter, the amount here arrives through deserialization. Equality, hash and text form all derive
 * from that one field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

/**
 * An amount of money.
 */
@ApiModel(description = "")
public class GlobalCustomPrice {
  
  /**
   * BigDecimal keeps decimal digits exactly, but its equals also compares scale, so amounts of
   * 10.0 and 10.00 make two prices unequal.
   */
  @SerializedName("value")
  private BigDecimal value = null;

  
  @ApiModelProperty(value = "")
  public BigDecimal getValue() {
    return value;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomPrice globalCustomPrice = (GlobalCustomPrice) o;
    // Null-safe: two prices that both have a null value are equal.
    return (this.value == null ? globalCustomPrice.value == null : this.value.equals(globalCustomPrice.value));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Starts from 17 and folds in the value with factor 31. A null value adds 0, giving 31*17 =
    // 527.
    result = 31 * result + (value == null ? 0: this.value.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomPrice {\n");
    
    sb.append("  value: ").append(value).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
