/*
 * Payment details of a job as Gson maps them: a method enum and a nested object of references for
 * that method. equals and toString cover both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * How a job is paid: the method and the Stripe references.
 */
@ApiModel(description = "")
public class JobInfosPaymentInfos {
  
  public enum MethodEnum {
    STRIPE
  }

  @SerializedName("method")
  private MethodEnum method = null;
  /**
   * The setters do not tie this object to method; each is set on its own.
   */
  @SerializedName("stripe")
  private JobInfosPaymentInfosStripe stripe = null;

  
  public void setMethod(MethodEnum method) {
    this.method = method;
  }

  
  @ApiModelProperty(value = "")
  public JobInfosPaymentInfosStripe getStripe() {
    return stripe;
  }
  public void setStripe(JobInfosPaymentInfosStripe stripe) {
    this.stripe = stripe;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    JobInfosPaymentInfos jobInfosPaymentInfos = (JobInfosPaymentInfos) o;
    // Null-safe per field, so two instances with both method and stripe null are equal.
    return (this.method == null ? jobInfosPaymentInfos.method == null : this.method.equals(jobInfosPaymentInfos.method)) &&
        (this.stripe == null ? jobInfosPaymentInfos.stripe == null : this.stripe.equals(jobInfosPaymentInfos.stripe));
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class JobInfosPaymentInfos {\n");
    
    // The method prints as its constant name, for example "method: STRIPE".
    sb.append("  method: ").append(method).append("\n");
    sb.append("  stripe: ").append(stripe).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
