package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Page of QueryInfos over the shared total and pager of PaginationOfTemplate.
 */
@ApiModel(description = "")
public class PaginationOfQueryInfos extends PaginationOfTemplate {
  
  @SerializedName("results")
  private List<QueryInfos> results = null;

  
  @ApiModelProperty(value = "")
  public List<QueryInfos> getResults() {
    return results;
  }
  public void setResults(List<QueryInfos> results) {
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
    PaginationOfQueryInfos paginationOfQueryInfos = (PaginationOfQueryInfos) o;
    return (this.total == null ? paginationOfQueryInfos.total == null : this.total.equals(paginationOfQueryInfos.total)) &&
        (this.pager == null ? paginationOfQueryInfos.pager == null : this.pager.equals(paginationOfQueryInfos.pager)) &&
        (this.results == null ? paginationOfQueryInfos.results == null : this.results.equals(paginationOfQueryInfos.results));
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
    sb.append("class PaginationOfQueryInfos {\n");
    
    sb.append("  total: ").append(total).append("\n");
    sb.append("  pager: ").append(pager).append("\n");
    sb.append("  results: ").append(results).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
