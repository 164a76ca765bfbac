/*
 * Holds one professional's part of a query result, which Gson fills from the keys uuid, infos,
 * costs and offers. There are no setters, and each getter hands back the stored reference. equals,
 * hashCode and toString combine the four fields in the same order, treating null as a value of its
 * own.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * One pro of a query result, with the costs and the offers that make up the basket.
 */
@ApiModel(description = "")
public class QueryResultInfosProfessionals {
  
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("infos")
  private ProInfos infos = null;
  @SerializedName("costs")
  private GlobalCustomCosts costs = null;
  @SerializedName("offers")
  private List<ProOfferInfos> offers = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }

  
  @ApiModelProperty(value = "")
  public ProInfos getInfos() {
    return infos;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomCosts getCosts() {
    return costs;
  }

  
  @ApiModelProperty(value = "")
  public List<ProOfferInfos> getOffers() {
    // The list returned is the field itself. Gson leaves it null when the key is absent, and under
    // equals below null and an empty list are not equal.
    return offers;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QueryResultInfosProfessionals queryResultInfosProfessionals = (QueryResultInfosProfessionals) o;
    // Offers compare through List.equals, so the same offers in another order make the two results
    // unequal.
    return (this.uuid == null ? queryResultInfosProfessionals.uuid == null : this.uuid.equals(queryResultInfosProfessionals.uuid)) &&
        (this.infos == null ? queryResultInfosProfessionals.infos == null : this.infos.equals(queryResultInfosProfessionals.infos)) &&
        (this.costs == null ? queryResultInfosProfessionals.costs == null : this.costs.equals(queryResultInfosProfessionals.costs)) &&
        (this.offers == null ? queryResultInfosProfessionals.offers == null : this.offers.equals(queryResultInfosProfessionals.offers));
  }

  @Override
  public int hashCode() {
    // With all four fields null the result is 17 * 31^4 = 15699857. Each non-null field adds its
    // own hash at its step.
    int result = 17;
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (infos == null ? 0: this.infos.hashCode());
    result = 31 * result + (costs == null ? 0: this.costs.hashCode());
    result = 31 * result + (offers == null ? 0: this.offers.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class QueryResultInfosProfessionals {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  infos: ").append(infos).append("\n");
    sb.append("  costs: ").append(costs).append("\n");
    sb.append("  offers: ").append(offers).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
