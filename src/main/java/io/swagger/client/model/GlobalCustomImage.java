/*
 * Image reference identified by uuid and a host type. The type can be set and takes part in
 * equality, hashing and toString, but it has no getter.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * An image held by the image host; uuid is its public id there.
 */
@ApiModel(description = "")
public class GlobalCustomImage {
  
  public enum TypeEnum {
    /**
     * Only one constant exists, so when Gson reads a type string other than its name, type becomes
     * null.
     */
    CLOUDINARY
  }

  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("type")
  private TypeEnum type = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  
  public void setType(TypeEnum type) {
    this.type = type;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomImage globalCustomImage = (GlobalCustomImage) o;
    // Two images with the same uuid are unequal when only one of them has a type.
    return (this.uuid == null ? globalCustomImage.uuid == null : this.uuid.equals(globalCustomImage.uuid)) &&
        (this.type == null ? globalCustomImage.type == null : this.type.equals(globalCustomImage.type));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    // The enum's hash is identity-based, so this hash varies between JVM runs when type is set.
    result = 31 * result + (type == null ? 0: this.type.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomImage {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  type: ").append(type).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
