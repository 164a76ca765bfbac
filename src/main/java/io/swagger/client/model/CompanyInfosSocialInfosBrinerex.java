/*
 * Holds a rating count and a rating total read from the brinerex JSON object. equals, hashCode and
 * toString are built from those two fields in that order. Nothing checks one field against the
 * other, and either can be null when its key is absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

/**
 * CompanyInfosSocialInfosBrinerex
 */
@ApiModel(description = "")
public class CompanyInfosSocialInfosBrinerex   {
  

  @SerializedName("numberOfRatings")
  private Integer numberOfRatings = null;
  /**
   * BigDecimal keeps the scale given in the JSON, and its equals and hashCode depend on scale, so
   * totals of 4.5 and 4.50 make two instances unequal.
   */
  @SerializedName("totalRatings")
  private BigDecimal totalRatings = null;
  /**
   * Get numberOfRatings
   * @return numberOfRatings
  **/
  @ApiModelProperty(value = "")
  public Integer getNumberOfRatings() {
    return numberOfRatings;
  }
  public void setNumberOfRatings(Integer numberOfRatings) {
    this.numberOfRatings = numberOfRatings;
  }
  /**
   * Get totalRatings
   * @return totalRatings
  **/
  @ApiModelProperty(value = "")
  public BigDecimal getTotalRatings() {
    return totalRatings;
  }
  public void setTotalRatings(BigDecimal totalRatings) {
    this.totalRatings = totalRatings;
  }
  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (this == o){
       result = true;
    }else if (o == null || getClass() != o.getClass()){
       result = false;
    }else{CompanyInfosSocialInfosBrinerex companyInfosSocialInfosBrinerex = (CompanyInfosSocialInfosBrinerex) o;
        // The count is compared first; a mismatch there skips the total.
        if ( this.numberOfRatings == null ? companyInfosSocialInfosBrinerex.numberOfRatings != null : !this.numberOfRatings.equals(companyInfosSocialInfosBrinerex.numberOfRatings)){
             result = false;
        } else if ( this.totalRatings == null ? companyInfosSocialInfosBrinerex.totalRatings != null : !this.totalRatings.equals(companyInfosSocialInfosBrinerex.totalRatings)){
             result = false;
        } 
    }
      return result;
  }

  @Override
  public int hashCode() {
    // With numberOfRatings 3 and totalRatings null: 31 times 17 plus 3 gives 530, then 530 times
    // 31 plus 0 gives 16430.
    int result = 17;
    result = 31 * result + (this.numberOfRatings == null ? 0 : this.numberOfRatings.hashCode());
    result = 31 * result + (this.totalRatings == null ? 0 : this.totalRatings.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Null values print as the text null, so an absent count and a count of zero read differently.
    sb.append("class CompanyInfosSocialInfosBrinerex {\n");
    sb.append("  numberOfRatings: ").append(numberOfRatings).append("\n");
    sb.append("  totalRatings: ").append(totalRatings).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
