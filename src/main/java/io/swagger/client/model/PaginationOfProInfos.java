package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Page of ProInfos over the shared total and pager of PaginationOfTemplate.
 */
@ApiModel(description = "")
public class PaginationOfProInfos extends PaginationOfTemplate {
  
  @SerializedName("results")
  private List<ProInfos> results = null;

  
  @ApiModelProperty(value = "")
  public List<ProInfos> getResults() {
    return results;
  }
}
