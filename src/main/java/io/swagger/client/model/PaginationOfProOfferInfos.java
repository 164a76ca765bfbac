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
}
