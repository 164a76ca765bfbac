/*
 * Holds a place identifier plus a rating count and total from the google JSON object. equals,
 * hashCode and toString each cover the three fields in declaration order. Each field may be null
 * when its key is absent, and null counts as an ordinary value. Nothing links the identifier to
 * the ratings.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

/**
 * CompanyInfosSocialInfosGoogle
 */
@ApiModel(description = "")
public class CompanyInfosSocialInfosGoogle   {
  

  /**
   * A plain String with no format check; equals compares it as exact, case-sensitive text.
   */
  @SerializedName("placeId")
  private String placeId = null;
  /**
   * Integer rather than int lets an absent count stay null; unboxing a null count throws
   * NullPointerException.
   */
  @SerializedName("numberOfRatings")
  private Integer numberOfRatings = null;
  /**
   * BigDecimal equality depends on scale, so totals of 7.0 and 7 make two instances unequal.
   */
  @SerializedName("totalRatings")
  private BigDecimal totalRatings = null;
  /**
   * Get placeId
   * @return placeId
  **/
  @ApiModelProperty(value = "")
  public String getPlaceId() {
    return placeId;
  }
  public void setPlaceId(String placeId) {
    this.placeId = placeId;
  }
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
    }else{CompanyInfosSocialInfosGoogle companyInfosSocialInfosGoogle = (CompanyInfosSocialInfosGoogle) o;
        // placeId is compared first; a mismatch there skips the count and the total.
        if ( this.placeId == null ? companyInfosSocialInfosGoogle.placeId != null : !this.placeId.equals(companyInfosSocialInfosGoogle.placeId)){
             result = false;
        } else if ( this.numberOfRatings == null ? companyInfosSocialInfosGoogle.numberOfRatings != null : !this.numberOfRatings.equals(companyInfosSocialInfosGoogle.numberOfRatings)){
             result = false;
        } else if ( this.totalRatings == null ? companyInfosSocialInfosGoogle.totalRatings != null : !this.totalRatings.equals(companyInfosSocialInfosGoogle.totalRatings)){
             result = false;
        } 
    }
      return result;
  }

  @Override
  public int hashCode() {
    // With placeId null, numberOfRatings 1 and totalRatings null: 17 times 31 gives 527, then 527
    // times 31 plus 1 gives 16338, then times 31 gives 506478.
    int result = 17;
    result = 31 * result + (this.placeId == null ? 0 : this.placeId.hashCode());
    result = 31 * result + (this.numberOfRatings == null ? 0 : this.numberOfRatings.hashCode());
    result = 31 * result + (this.totalRatings == null ? 0 : this.totalRatings.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Null fields print as the text null.
    sb.append("class CompanyInfosSocialInfosGoogle {\n");
    sb.append("  placeId: ").append(placeId).append("\n");
    sb.append("  numberOfRatings: ").append(numberOfRatings).append("\n");
    sb.append("  totalRatings: ").append(totalRatings).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
