/*
 * Holds payment settings read by Gson: a commission percentage, an end date for an offer, and a
 * destination object. Equals, hashCode and toString are built field by field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

@ApiModel(description = "")
public class CompanyInfosPaymentInfos {
  
  /**
   * BigDecimal keeps the scale it was read with. Gson builds it from the number's text, so 12.5
   * and 12.50 arrive as different values here.
   */
  @SerializedName("commissionPercent")
  private BigDecimal commissionPercent = null;
  @SerializedName("commissionOfferEndDate")
  private GlobalCustomDate commissionOfferEndDate = null;
  @SerializedName("stripeDestination")
  private GlobalExternalObject stripeDestination = null;

  
  @ApiModelProperty(value = "")
  public BigDecimal getCommissionPercent() {
    return commissionPercent;
  }
  public void setCommissionPercent(BigDecimal commissionPercent) {
    this.commissionPercent = commissionPercent;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomDate getCommissionOfferEndDate() {
    return commissionOfferEndDate;
  }
  public void setCommissionOfferEndDate(GlobalCustomDate commissionOfferEndDate) {
    this.commissionOfferEndDate = commissionOfferEndDate;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getStripeDestination() {
    return stripeDestination;
  }
  public void setStripeDestination(GlobalExternalObject stripeDestination) {
    this.stripeDestination = stripeDestination;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CompanyInfosPaymentInfos companyInfosPaymentInfos = (CompanyInfosPaymentInfos) o;
    // BigDecimal.equals compares scale as well as value, so two records whose commission reads
    // 12.5 and 12.50 are not equal.
    return (this.commissionPercent == null ? companyInfosPaymentInfos.commissionPercent == null : this.commissionPercent.equals(companyInfosPaymentInfos.commissionPercent)) &&
        (this.commissionOfferEndDate == null ? companyInfosPaymentInfos.commissionOfferEndDate == null : this.commissionOfferEndDate.equals(companyInfosPaymentInfos.commissionOfferEndDate)) &&
        (this.stripeDestination == null ? companyInfosPaymentInfos.stripeDestination == null : this.stripeDestination.equals(companyInfosPaymentInfos.stripeDestination));
  }

  @Override
  public int hashCode() {
    // BigDecimal hashCode also depends on scale, which keeps it consistent with equals. When all
    // fields are null the result is 506447.
    int result = 17;
    result = 31 * result + (commissionPercent == null ? 0: this.commissionPercent.hashCode());
    result = 31 * result + (commissionOfferEndDate == null ? 0: this.commissionOfferEndDate.hashCode());
    result = 31 * result + (stripeDestination == null ? 0: this.stripeDestination.hashCode());
    return result;
  }

  /**
   * BigDecimal.toString can print exponent form, for example 1E+3, for some scales.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanyInfosPaymentInfos {\n");
    
    sb.append("  commissionPercent: ").append(commissionPercent).append("\n");
    sb.append("  commissionOfferEndDate: ").append(commissionOfferEndDate).append("\n");
    sb.append("  stripeDestination: ").append(stripeDestination).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
