/*
 * Holds an overall rating count, total and average read from the global JSON object. All three
 * values are stored as sent; the average is never computed from the count and total here, and
 * nothing keeps the three consistent. equals, hashCode and toString each use the three fields in
 * declaration order, treating null as an ordinary value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

/**
 * CompanyInfosSocialInfosGlobal
 */
@ApiModel(description = "")
public class CompanyInfosSocialInfosGlobal   {
  

  @SerializedName("numberOfRatings")
  private Integer numberOfRatings = null;
  @SerializedName("totalRatings")
  private BigDecimal totalRatings = null;
  /**
   * Kept as received rather than derived, so changing the count or total through their setters
   * leaves this value as it was.
   */
  @SerializedName("globalAverage")
  private BigDecimal globalAverage = null;
  /**
   * Get numberOfRatings
   * @return numberOfRatings
  **/
  @ApiModelProperty(value = "")
  public Integer getNumberOfRatings() {
    return numberOfRatings;
  }
  /**
   * Unboxing a null count throws NullPointerException, so callers must check it before doing
   * arithmetic.
   */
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
  /**
   * Get globalAverage
   * @return globalAverage
  **/
  @ApiModelProperty(value = "")
  public BigDecimal getGlobalAverage() {
    return globalAverage;
  }
  /**
   * Accepts any value, null included, with no check against the other two fields.
   */
  public void setGlobalAverage(BigDecimal globalAverage) {
    this.globalAverage = globalAverage;
  }
  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (this == o){
       result = true;
    }else if (o == null || getClass() != o.getClass()){
       result = false;
    }else{CompanyInfosSocialInfosGlobal companyInfosSocialInfosGlobal = (CompanyInfosSocialInfosGlobal) o;
        // Because each BigDecimal comparison is scale-sensitive, averages of 4.0 and 4.00 make two
        // instances unequal.
        if ( this.numberOfRatings == null ? companyInfosSocialInfosGlobal.numberOfRatings != null : !this.numberOfRatings.equals(companyInfosSocialInfosGlobal.numberOfRatings)){
             result = false;
        } else if ( this.totalRatings == null ? companyInfosSocialInfosGlobal.totalRatings != null : !this.totalRatings.equals(companyInfosSocialInfosGlobal.totalRatings)){
             result = false;
        } else if ( this.globalAverage == null ? companyInfosSocialInfosGlobal.globalAverage != null : !this.globalAverage.equals(companyInfosSocialInfosGlobal.globalAverage)){
             result = false;
        } 
    }
      return result;
  }

  @Override
  public int hashCode() {
    // With numberOfRatings 2 and the two decimals null: 31 times 17 plus 2 gives 529, then two
    // more rounds of times 31 plus 0 give 508369.
    int result = 17;
    result = 31 * result + (this.numberOfRatings == null ? 0 : this.numberOfRatings.hashCode());
    result = 31 * result + (this.totalRatings == null ? 0 : this.totalRatings.hashCode());
    result = 31 * result + (this.globalAverage == null ? 0 : this.globalAverage.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Null fields print as the text null; BigDecimal values print through their own toString.
    sb.append("class CompanyInfosSocialInfosGlobal {\n");
    sb.append("  numberOfRatings: ").append(numberOfRatings).append("\n");
    sb.append("  totalRatings: ").append(totalRatings).append("\n");
    sb.append("  globalAverage: ").append(globalAverage).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
