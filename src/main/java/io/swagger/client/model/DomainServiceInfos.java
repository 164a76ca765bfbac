package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * Gson model of a service of a domain. The attributes map holds free-form keys such as
 * "hair_type" and "average_completion_time", all read back as strings.
 */
@ApiModel(description = "")
public class DomainServiceInfos {
  
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("order")
  private Integer order = null;
  @SerializedName("category")
  private GlobalExternalObject category = null;
  @SerializedName("attributes")
  private Map<String, String> attributes = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }

  
  @ApiModelProperty(value = "")
  public String getName() {
    return name;
  }

  
  @ApiModelProperty(value = "")
  public Integer getOrder() {
    return order;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getCategory() {
    return category;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, String> getAttributes() {
    return attributes;
  }
}
