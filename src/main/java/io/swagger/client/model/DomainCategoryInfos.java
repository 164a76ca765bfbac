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
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  
  @ApiModelProperty(value = "")
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  
  @ApiModelProperty(value = "")
  public Integer getOrder() {
    return order;
  }
  public void setOrder(Integer order) {
    this.order = order;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomImage getImage() {
    return image;
  }
  public void setImage(GlobalCustomImage image) {
    this.image = image;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DomainCategoryInfos domainCategoryInfos = (DomainCategoryInfos) o;
    return (this.uuid == null ? domainCategoryInfos.uuid == null : this.uuid.equals(domainCategoryInfos.uuid)) &&
        (this.name == null ? domainCategoryInfos.name == null : this.name.equals(domainCategoryInfos.name)) &&
        (this.order == null ? domainCategoryInfos.order == null : this.order.equals(domainCategoryInfos.order)) &&
        (this.image == null ? domainCategoryInfos.image == null : this.image.equals(domainCategoryInfos.image));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (name == null ? 0: this.name.hashCode());
    result = 31 * result + (order == null ? 0: this.order.hashCode());
    result = 31 * result + (image == null ? 0: this.image.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class DomainCategoryInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  order: ").append(order).append("\n");
    sb.append("  image: ").append(image).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
