/*
 * Gson model of a professional: uuid, display name, avatar image and a reference to the pro's
 * company. All four fields have only getters, so values come from deserialization. equals,
 * hashCode and toString each run over the four fields in the same order, so equal objects give
 * equal hashes.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Gson model of a professional.
 */
@ApiModel(description = "")
public class ProInfos {
  
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("avatar")
  private GlobalCustomImage avatar = null;
  /**
   * A uuid plus brief map for the company, not the full company record.
   */
  @SerializedName("company")
  private GlobalExternalObject company = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }

  
  @ApiModelProperty(value = "")
  public String getName() {
    return name;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomImage getAvatar() {
    return avatar;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getCompany() {
    return company;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProInfos proInfos = (ProInfos) o;
    // All four fields must match. avatar and company compare through their own equals.
    return (this.uuid == null ? proInfos.uuid == null : this.uuid.equals(proInfos.uuid)) &&
        (this.name == null ? proInfos.name == null : this.name.equals(proInfos.name)) &&
        (this.avatar == null ? proInfos.avatar == null : this.avatar.equals(proInfos.avatar)) &&
        (this.company == null ? proInfos.company == null : this.company.equals(proInfos.company));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Starting at 17, each field in order multiplies by 31 and adds its hash, or 0 for null. With
    // all fields null the result is 17*31^4 = 15699857.
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (name == null ? 0: this.name.hashCode());
    result = 31 * result + (avatar == null ? 0: this.avatar.hashCode());
    result = 31 * result + (company == null ? 0: this.company.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  avatar: ").append(avatar).append("\n");
    sb.append("  company: ").append(company).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
