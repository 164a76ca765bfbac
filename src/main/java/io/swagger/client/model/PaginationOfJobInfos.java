package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Page of JobInfos over the shared total and pager of PaginationOfTemplate.
 */
@ApiModel(description = "")
public class PaginationOfJobInfos extends PaginationOfTemplate {
  
  @SerializedName("results")
  private List<JobInfos> results = null;

  
  @ApiModelProperty(value = "")
  public List<JobInfos> getResults() {
    return results;
  }
}
