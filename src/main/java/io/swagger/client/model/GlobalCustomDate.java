/*
 * Date model that carries the same instant twice, as seconds and as text. Both are compared in
 * equals, so two values for the same instant whose text is formatted differently are unequal.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * A date as Unix time in seconds (not milliseconds), with the same date as ISO 8601 text.
 */
@ApiModel(description = "")
public class GlobalCustomDate {
  
  /**
   * An Integer holds seconds only up to 2147483647. When converting to milliseconds, multiply by
   * 1000L, not 1000, because the int product overflows.
   */
  @SerializedName("timestamp")
  private Integer timestamp = null;
  @SerializedName("str")
  private String str = null;

  
  @ApiModelProperty(value = "")
  public Integer getTimestamp() {
    return timestamp;
  }
  public void setTimestamp(Integer timestamp) {
    this.timestamp = timestamp;
  }

  
  /**
   * str has no getter and is never derived from timestamp; a caller that sets one must set the
   * other to keep them in step.
   */
  public void setStr(String str) {
    this.str = str;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomDate globalCustomDate = (GlobalCustomDate) o;
    return (this.timestamp == null ? globalCustomDate.timestamp == null : this.timestamp.equals(globalCustomDate.timestamp)) &&
        (this.str == null ? globalCustomDate.str == null : this.str.equals(globalCustomDate.str));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (timestamp == null ? 0: this.timestamp.hashCode());
    result = 31 * result + (str == null ? 0: this.str.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomDate {\n");
    
    sb.append("  timestamp: ").append(timestamp).append("\n");
    sb.append("  str: ").append(str).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
