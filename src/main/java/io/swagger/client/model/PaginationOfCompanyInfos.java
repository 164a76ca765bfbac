package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Page of CompanyInfos over the shared total and pager of PaginationOfTemplate.
 */
@ApiModel(description = "")
public class PaginationOfCompanyInfos extends PaginationOfTemplate {
  
  @SerializedName("results")
  private List<CompanyInfos> results = null;

  
  @ApiModelProperty(value = "")
  public List<CompanyInfos> getResults() {
    return results;
  }
  public void setResults(List<CompanyInfos> results) {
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
    PaginationOfCompanyInfos paginationOfCompanyInfos = (PaginationOfCompanyInfos) o;
    return (this.total == null ? paginationOfCompanyInfos.total == null : this.total.equals(paginationOfCompanyInfos.total)) &&
        (this.pager == null ? paginationOfCompanyInfos.pager == null : this.pager.equals(paginationOfCompanyInfos.pager)) &&
        (this.results == null ? paginationOfCompanyInfos.results == null : this.results.equals(paginationOfCompanyInfos.results));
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
    sb.append("class PaginationOfCompanyInfos {\n");
    
    sb.append("  total: ").append(total).append("\n");
    sb.append("  pager: ").append(pager).append("\n");
    sb.append("  results: ").append(results).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
