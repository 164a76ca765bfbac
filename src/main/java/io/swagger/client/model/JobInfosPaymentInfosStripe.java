/*
 * Groups three references for a job payment (customer, source and destination), each a
 * GlobalExternalObject that Gson reads from a key of the same name. equals compares all three
 * null-safely, and toString prints them one per line.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The Stripe customer, card source and destination account of a job payment.
 */
@ApiModel(description = "")
public class JobInfosPaymentInfosStripe {
  
  /**
   * Each of the three fields holds only a uuid plus a brief map, not the referenced object's data.
   */
  @SerializedName("customer")
  private GlobalExternalObject customer = null;
  @SerializedName("source")
  private GlobalExternalObject source = null;
  @SerializedName("destination")
  private GlobalExternalObject destination = null;

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getCustomer() {
    return customer;
  }
  /**
   * Stores the given reference without copying it, so later changes to that object show here.
   */
  public void setCustomer(GlobalExternalObject customer) {
    this.customer = customer;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getSource() {
    return source;
  }
  public void setSource(GlobalExternalObject source) {
    this.source = source;
  }

  
  /**
   * destination takes part in equals and toString just like customer and source.
   */
  public void setDestination(GlobalExternalObject destination) {
    this.destination = destination;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    JobInfosPaymentInfosStripe jobInfosPaymentInfosStripe = (JobInfosPaymentInfosStripe) o;
    // Equal only when customer, source and destination all match through
    // GlobalExternalObject.equals. The same customer and source with a different destination give
    // unequal objects.
    return (this.customer == null ? jobInfosPaymentInfosStripe.customer == null : this.customer.equals(jobInfosPaymentInfosStripe.customer)) &&
        (this.source == null ? jobInfosPaymentInfosStripe.source == null : this.source.equals(jobInfosPaymentInfosStripe.source)) &&
        (this.destination == null ? jobInfosPaymentInfosStripe.destination == null : this.destination.equals(jobInfosPaymentInfosStripe.destination));
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class JobInfosPaymentInfosStripe {\n");
    
    // Each reference prints its own multi-line block under its label, and a null one prints as
    // "null".
    sb.append("  customer: ").append(customer).append("\n");
    sb.append("  source: ").append(source).append("\n");
    sb.append("  destination: ").append(destination).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
