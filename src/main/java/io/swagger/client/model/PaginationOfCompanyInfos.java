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
}
