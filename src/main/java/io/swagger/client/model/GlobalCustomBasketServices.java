/*
 * Model of one basket line that callers build with the setters. equals and hashCode cover all four
 * fields, including offer, which can be set but has no getter. Nested equality is decided by
 * GlobalExternalObject.equals and GlobalCustomPrice.equals.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * One basket line: the service, the pro offer chosen for it, how many, and the unit price.
 */
@ApiModel(description = "")
public class GlobalCustomBasketServices {
  
  @SerializedName("service")
  private GlobalExternalObject service = null;
  @SerializedName("offer")
  private GlobalExternalObject offer = null;
  /**
   * Not checked: a zero, negative or null quantity is stored as given, and Gson accepts any JSON
   * integer in int range.
   */
  @SerializedName("quantity")
  private Integer quantity = null;
  /**
   * Nothing in this class multiplies price by quantity; any line total is left to callers.
   */
  @SerializedName("price")
  private GlobalCustomPrice price = null;

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getService() {
    return service;
  }
  public void setService(GlobalExternalObject service) {
    this.service = service;
  }

  
  public void setOffer(GlobalExternalObject offer) {
    this.offer = offer;
  }

  
  @ApiModelProperty(value = "")
  public Integer getQuantity() {
    return quantity;
  }
  public void setQuantity(Integer quantity) {
    this.quantity = quantity;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomPrice getPrice() {
    return price;
  }
  public void setPrice(GlobalCustomPrice price) {
    this.price = price;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomBasketServices globalCustomBasketServices = (GlobalCustomBasketServices) o;
    // quantity compares by Integer value, so two separate Integer objects holding 2 match.
    return (this.service == null ? globalCustomBasketServices.service == null : this.service.equals(globalCustomBasketServices.service)) &&
        (this.offer == null ? globalCustomBasketServices.offer == null : this.offer.equals(globalCustomBasketServices.offer)) &&
        (this.quantity == null ? globalCustomBasketServices.quantity == null : this.quantity.equals(globalCustomBasketServices.quantity)) &&
        (this.price == null ? globalCustomBasketServices.price == null : this.price.equals(globalCustomBasketServices.price));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Folds service, offer, quantity and price in that order. A line with only quantity 2 set
    // hashes to ((17·31·31)·31 + 2)·31 = 15699919.
    result = 31 * result + (service == null ? 0: this.service.hashCode());
    result = 31 * result + (offer == null ? 0: this.offer.hashCode());
    result = 31 * result + (quantity == null ? 0: this.quantity.hashCode());
    result = 31 * result + (price == null ? 0: this.price.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomBasketServices {\n");
    
    sb.append("  service: ").append(service).append("\n");
    sb.append("  offer: ").append(offer).append("\n");
    sb.append("  quantity: ").append(quantity).append("\n");
    sb.append("  price: ").append(price).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
