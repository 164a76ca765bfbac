/*
 * Read-only model of one category whose fields only Gson fills. equals is not overridden, so
 * equality is Object identity.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Gson model of a service category of a domain. order sorts the categories on screen.
 */
@ApiModel(description = "")
public class DomainCategoryInfos {
  
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("order")
  private Integer order = null;
  @SerializedName("image")
  private GlobalCustomImage image = null;

  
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
    // Null when the JSON has no order key; unboxing it in a sort comparator would then throw
    // NullPointerException.
    return order;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomImage getImage() {
    return image;
  }
}
