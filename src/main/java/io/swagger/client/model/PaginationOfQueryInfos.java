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
}
