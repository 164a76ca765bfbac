package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Page of ProOfferInfos over the shared total and pager of PaginationOfTemplate.
 */
@ApiModel(description = "")
public class PaginationOfProOfferInfos extends PaginationOfTemplate {
  
  @SerializedName("results")
  private List<ProOfferInfos> results = null;

  
  @ApiModelProperty(value = "")
  public List<ProOfferInfos> getResults() {
    return results;
  }
  public void setResults(List<ProOfferInfos> results) {
    this.results = results;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PaginationOfProOfferInfos paginationOfProOfferInfos = (PaginationOfProOfferInfos) o;
    return (this.total == null ? paginationOfProOfferInfos.total == null : this.total.equals(paginationOfProOfferInfos.total)) &&
        (this.pager == null ? paginationOfProOfferInfos.pager == null : this.pager.equals(paginationOfProOfferInfos.pager)) &&
        (this.results == null ? paginationOfProOfferInfos.results == null : this.results.equals(paginationOfProOfferInfos.results));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (total == null ? 0: this.total.hashCode());
    result = 31 * result + (pager == null ? 0: this.pager.hashCode());
    result = 31 * result + (results == null ? 0: this.results.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PaginationOfProOfferInfos {\n");
    
    sb.append("  total: ").append(total).append("\n");
    sb.append("  pager: ").append(pager).append("\n");
    sb.append("  results: ").append(results).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
