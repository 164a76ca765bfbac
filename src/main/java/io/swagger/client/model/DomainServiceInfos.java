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
  public GlobalExternalObject getCategory() {
    return category;
  }
  public void setCategory(GlobalExternalObject category) {
    this.category = category;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, String> getAttributes() {
    return attributes;
  }
  public void setAttributes(Map<String, String> attributes) {
    this.attributes = attributes;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DomainServiceInfos domainServiceInfos = (DomainServiceInfos) o;
    return (this.uuid == null ? domainServiceInfos.uuid == null : this.uuid.equals(domainServiceInfos.uuid)) &&
        (this.name == null ? domainServiceInfos.name == null : this.name.equals(domainServiceInfos.name)) &&
        (this.order == null ? domainServiceInfos.order == null : this.order.equals(domainServiceInfos.order)) &&
        (this.category == null ? domainServiceInfos.category == null : this.category.equals(domainServiceInfos.category)) &&
        (this.attributes == null ? domainServiceInfos.attributes == null : this.attributes.equals(domainServiceInfos.attributes));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (name == null ? 0: this.name.hashCode());
    result = 31 * result + (order == null ? 0: this.order.hashCode());
    result = 31 * result + (category == null ? 0: this.category.hashCode());
    result = 31 * result + (attributes == null ? 0: this.attributes.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class DomainServiceInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  order: ").append(order).append("\n");
    sb.append("  category: ").append(category).append("\n");
    sb.append("  attributes: ").append(attributes).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
