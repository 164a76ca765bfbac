/*
 * Search criteria of a query as Gson maps them: a basket of wanted services, a geographic part and
 * a time part, each a nested model. Every part has a getter and a setter and may be null, so a
 * request can carry any subset of them. equals and hashCode run over the three parts in the same
 * order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * What a query asks for: the services, the place and the time range.
 */
@ApiModel(description = "")
public class QueryInfosCriteria {
  
  /**
   * Basket of the services the query asks for.
   */
  @SerializedName("basketBased")
  private GlobalCustomBasket basketBased = null;
  /**
   * Holds the address and the radius.
   */
  @SerializedName("geoBased")
  private QueryInfosCriteriaGeoBased geoBased = null;
  @SerializedName("timeBased")
  private QueryInfosCriteriaTimeBased timeBased = null;

  
  @ApiModelProperty(value = "")
  public GlobalCustomBasket getBasketBased() {
    return basketBased;
  }
  public void setBasketBased(GlobalCustomBasket basketBased) {
    this.basketBased = basketBased;
  }

  
  @ApiModelProperty(value = "")
  public QueryInfosCriteriaGeoBased getGeoBased() {
    return geoBased;
  }
  public void setGeoBased(QueryInfosCriteriaGeoBased geoBased) {
    this.geoBased = geoBased;
  }

  
  @ApiModelProperty(value = "")
  public QueryInfosCriteriaTimeBased getTimeBased() {
    return timeBased;
  }
  public void setTimeBased(QueryInfosCriteriaTimeBased timeBased) {
    this.timeBased = timeBased;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QueryInfosCriteria queryInfosCriteria = (QueryInfosCriteria) o;
    // Null-safe per part. Criteria with only geoBased set equal others that have the same geoBased
    // and the other two parts null.
    return (this.basketBased == null ? queryInfosCriteria.basketBased == null : this.basketBased.equals(queryInfosCriteria.basketBased)) &&
        (this.geoBased == null ? queryInfosCriteria.geoBased == null : this.geoBased.equals(queryInfosCriteria.geoBased)) &&
        (this.timeBased == null ? queryInfosCriteria.timeBased == null : this.timeBased.equals(queryInfosCriteria.timeBased));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Each part is folded in with factor 31, with null adding 0. With all three null the hash is
    // 17*31^3 = 506447.
    result = 31 * result + (basketBased == null ? 0: this.basketBased.hashCode());
    result = 31 * result + (geoBased == null ? 0: this.geoBased.hashCode());
    result = 31 * result + (timeBased == null ? 0: this.timeBased.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class QueryInfosCriteria {\n");
    
    // Each nested part prints its own block under its label.
    sb.append("  basketBased: ").append(basketBased).append("\n");
    sb.append("  geoBased: ").append(geoBased).append("\n");
    sb.append("  timeBased: ").append(timeBased).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
