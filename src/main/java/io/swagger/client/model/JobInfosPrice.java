/*
 * Wraps the total price of a job as one BigDecimal that Gson reads from "total". There is no
 * setter, and equals and toString use that field alone.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

/**
 * The price of a job once its promotions are applied.
 */
@ApiModel(description = "")
public class JobInfosPrice {
  
  /**
   * Compared with BigDecimal.equals, which also checks scale, so totals of 20.5 and 20.50 make two
   * prices unequal.
   */
  @SerializedName("total")
  private BigDecimal total = null;

  
  @ApiModelProperty(value = "")
  public BigDecimal getTotal() {
    return total;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    JobInfosPrice jobInfosPrice = (JobInfosPrice) o;
    // Null-safe: two prices that both lack a total are equal.
    return (this.total == null ? jobInfosPrice.total == null : this.total.equals(jobInfosPrice.total));
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class JobInfosPrice {\n");
    
    sb.append("  total: ").append(total).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
