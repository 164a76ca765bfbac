/*
 * Carries one query result as Gson fills it from JSON: a uuid string, the query and company
 * references, a BigDecimal distance, the costs and a list of per-pro entries. The class declares
 * getters only, yet Gson still fills the fields because it writes the private fields directly.
 * equals, hashCode and toString walk the six fields in declaration order, and each treats null as
 * a value of its own.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

/**
 * One result of a query: a company, its distance in metres, its cheapest costs and its pros.
 */
@ApiModel(description = "")
public class QueryResultInfos {
  
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("query")
  private GlobalExternalObject query = null;
  @SerializedName("company")
  private CompanyInfos company = null;
  /**
   * BigDecimal keeps its scale, so 1.5 and 1.50 read from JSON are not equal under equals below
   * and hash differently.
   */
  @SerializedName("distance")
  private BigDecimal distance = null;
  @SerializedName("costs")
  private GlobalCustomCosts costs = null;
  @SerializedName("professionals")
  private List<QueryResultInfosProfessionals> professionals = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getQuery() {
    return query;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfos getCompany() {
    return company;
  }

  
  @ApiModelProperty(value = "")
  public BigDecimal getDistance() {
    return distance;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomCosts getCosts() {
    return costs;
  }

  
  @ApiModelProperty(value = "")
  public List<QueryResultInfosProfessionals> getProfessionals() {
    // Returns the stored list itself, not a copy, so changes made through it alter this object's
    // equals and hashCode.
    return professionals;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QueryResultInfos queryResultInfos = (QueryResultInfos) o;
    // The professionals lists are compared with List.equals, which needs the same size and equal
    // elements in the same order.
    return (this.uuid == null ? queryResultInfos.uuid == null : this.uuid.equals(queryResultInfos.uuid)) &&
        (this.query == null ? queryResultInfos.query == null : this.query.equals(queryResultInfos.query)) &&
        (this.company == null ? queryResultInfos.company == null : this.company.equals(queryResultInfos.company)) &&
        (this.distance == null ? queryResultInfos.distance == null : this.distance.equals(queryResultInfos.distance)) &&
        (this.costs == null ? queryResultInfos.costs == null : this.costs.equals(queryResultInfos.costs)) &&
        (this.professionals == null ? queryResultInfos.professionals == null : this.professionals.equals(queryResultInfos.professionals));
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 31 and wraps on int overflow: with all six fields null the result is
    // 17 * 31^6, which wraps to -2092306607.
    int result = 17;
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (query == null ? 0: this.query.hashCode());
    result = 31 * result + (company == null ? 0: this.company.hashCode());
    result = 31 * result + (distance == null ? 0: this.distance.hashCode());
    result = 31 * result + (costs == null ? 0: this.costs.hashCode());
    result = 31 * result + (professionals == null ? 0: this.professionals.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class QueryResultInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  query: ").append(query).append("\n");
    sb.append("  company: ").append(company).append("\n");
    sb.append("  distance: ").append(distance).append("\n");
    sb.append("  costs: ").append(costs).append("\n");
    sb.append("  professionals: ").append(professionals).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
