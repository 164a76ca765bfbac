/*
 * Holds a time range as two GlobalCustomDate values, which Gson reads from and writes to the JSON
 * keys startDate and endDate. The setters store whatever they get, null included, and do not check
 * that the start comes before the end. equals, hashCode and toString all go through both fields in
 * the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * When: the start and end of the range.
 */
@ApiModel(description = "")
public class QueryInfosCriteriaTimeBased {
  
  @SerializedName("startDate")
  private GlobalCustomDate startDate = null;
  @SerializedName("endDate")
  private GlobalCustomDate endDate = null;

  
  @ApiModelProperty(value = "")
  public GlobalCustomDate getStartDate() {
    return startDate;
  }
  public void setStartDate(GlobalCustomDate startDate) {
    this.startDate = startDate;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomDate getEndDate() {
    return endDate;
  }
  public void setEndDate(GlobalCustomDate endDate) {
    this.endDate = endDate;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QueryInfosCriteriaTimeBased queryInfosCriteriaTimeBased = (QueryInfosCriteriaTimeBased) o;
    // Two nulls count as equal. A null on one side only gives false without calling equals on the
    // other side.
    return (this.startDate == null ? queryInfosCriteriaTimeBased.startDate == null : this.startDate.equals(queryInfosCriteriaTimeBased.startDate)) &&
        (this.endDate == null ? queryInfosCriteriaTimeBased.endDate == null : this.endDate.equals(queryInfosCriteriaTimeBased.endDate));
  }

  @Override
  public int hashCode() {
    // Starts at 17 and folds each field in with 31, a null adding 0: with both dates null the
    // result is 31 * (31 * 17) = 16337.
    int result = 17;
    result = 31 * result + (startDate == null ? 0: this.startDate.hashCode());
    result = 31 * result + (endDate == null ? 0: this.endDate.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class QueryInfosCriteriaTimeBased {\n");
    
    sb.append("  startDate: ").append(startDate).append("\n");
    sb.append("  endDate: ").append(endDate).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
