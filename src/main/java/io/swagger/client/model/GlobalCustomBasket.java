/*
 * Basket model wrapping one list of lines. Equality and hash go through List.equals and
 * List.hashCode, so they depend on order and on each line's own equals.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Gson model of a basket: the services asked for, in order.
 */
@ApiModel(description = "")
public class GlobalCustomBasket {
  
  @SerializedName("services")
  private List<GlobalCustomBasketServices> services = null;

  
  @ApiModelProperty(value = "")
  public List<GlobalCustomBasketServices> getServices() {
    return services;
  }
  /**
   * Stores the caller's list itself, so later changes to that list change this basket.
   */
  public void setServices(List<GlobalCustomBasketServices> services) {
    this.services = services;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomBasket globalCustomBasket = (GlobalCustomBasket) o;
    // The same lines in a different order make unequal baskets, and an empty list does not equal
    // null.
    return (this.services == null ? globalCustomBasket.services == null : this.services.equals(globalCustomBasket.services));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // A null list gives 17·31 = 527; an empty list gives 17·31 + 1 = 528, because List.hashCode of
    // an empty list is 1.
    result = 31 * result + (services == null ? 0: this.services.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomBasket {\n");
    
    sb.append("  services: ").append(services).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
