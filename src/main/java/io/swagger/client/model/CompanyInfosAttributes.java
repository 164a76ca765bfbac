/*
 * Holds a company's list of product strings as parsed by Gson, with value-based equals, hashCode
 * and toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class CompanyInfosAttributes {
  
  /**
   * A null value and an empty list are distinct states and never compare equal.
   */
  @SerializedName("usedProducts")
  private List<String> usedProducts = null;

  
  @ApiModelProperty(value = "")
  public List<String> getUsedProducts() {
    return usedProducts;
  }
  public void setUsedProducts(List<String> usedProducts) {
    this.usedProducts = usedProducts;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CompanyInfosAttributes companyInfosAttributes = (CompanyInfosAttributes) o;
    // Uses List.equals, which is order-sensitive, so ["a","b"] does not equal ["b","a"].
    return (this.usedProducts == null ? companyInfosAttributes.usedProducts == null : this.usedProducts.equals(companyInfosAttributes.usedProducts));
  }

  @Override
  public int hashCode() {
    // When the list is null the result is 17×31 = 527.
    int result = 17;
    result = 31 * result + (usedProducts == null ? 0: this.usedProducts.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanyInfosAttributes {\n");
    
    sb.append("  usedProducts: ").append(usedProducts).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
