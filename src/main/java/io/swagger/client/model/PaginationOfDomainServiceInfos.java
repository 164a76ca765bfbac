package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Page of DomainServiceInfos over the shared total and pager of PaginationOfTemplate.
 */
@ApiModel(description = "")
public class PaginationOfDomainServiceInfos extends PaginationOfTemplate {
  
  @SerializedName("results")
  private List<DomainServiceInfos> results = null;

  
  @ApiModelProperty(value = "")
  public List<DomainServiceInfos> getResults() {
    return results;
  }
}
