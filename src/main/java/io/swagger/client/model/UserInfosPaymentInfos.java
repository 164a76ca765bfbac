/*
 * Wraps one external-object reference holding payment data, which Gson reads from and writes to
 * the JSON key "stripeCustomer". The value starts null. equals, hashCode and toString depend on it
 * alone, and each treats null as a value of its own instead of calling into it.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class UserInfosPaymentInfos {
  
  @SerializedName("stripeCustomer")
  private GlobalExternalObject stripeCustomer = null;

  @ApiModelProperty(value = "")
  public GlobalExternalObject getStripeCustomer() {
    return stripeCustomer;
  }
  public void setStripeCustomer(GlobalExternalObject stripeCustomer) {
    this.stripeCustomer = stripeCustomer;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserInfosPaymentInfos userInfosPaymentInfos = (UserInfosPaymentInfos) o;
    // Equal when both references are null, or when the nested object's equals says so.
    return (this.stripeCustomer == null ? userInfosPaymentInfos.stripeCustomer == null : this.stripeCustomer.equals(userInfosPaymentInfos.stripeCustomer));
  }

  @Override
  public int hashCode() {
    int hashCode = 17;
    // An unset reference gives 17 * 31 + 0 = 527.
    hashCode = hashCode * 31 + (this.stripeCustomer == null ? 0: this.stripeCustomer.hashCode());
    return hashCode;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserInfosPaymentInfos {\n");
    
    // Prints the nested object's own toString, or "null" when unset.
    sb.append("  stripeCustomer: ").append(stripeCustomer).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
