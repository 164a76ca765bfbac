package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Page of DomainCategoryInfos over the shared total and pager of PaginationOfTemplate.
 */
@ApiModel(description = "")
public class PaginationOfDomainCategoryInfos extends PaginationOfTemplate {
  
  @SerializedName("results")
  private List<DomainCategoryInfos> results = null;

  
  @ApiModelProperty(value = "")
  public List<DomainCategoryInfos> getResults() {
    return results;
  }
}
