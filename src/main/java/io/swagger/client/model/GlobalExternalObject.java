/*
 * Reference to another object by uuid plus a string-to-string brief map, read and written by Gson
 * under the keys "uuid" and "brief". The job, payment and pro models use it for each linked
 * object. Both fields take part in equals, hashCode and toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * A reference to another object: its uuid and a small brief of display values (e.g. "name").
 */
@ApiModel(description = "")
public class GlobalExternalObject {
  
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("brief")
  private Map<String, String> brief = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, String> getBrief() {
    return brief;
  }
  /**
   * The caller's map is stored as given, not copied, so later changes to it show through getBrief,
   * equals and hashCode.
   */
  public void setBrief(Map<String, String> brief) {
    this.brief = brief;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalExternalObject globalExternalObject = (GlobalExternalObject) o;
    // Field by field, null matches only null. A reference with the same uuid but a different brief
    // is not equal.
    return (this.uuid == null ? globalExternalObject.uuid == null : this.uuid.equals(globalExternalObject.uuid)) &&
        (this.brief == null ? globalExternalObject.brief == null : this.brief.equals(globalExternalObject.brief));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Each field is folded in with factor 31, with null adding 0. With both fields null the hash
    // is 31*(31*17) = 16337.
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (brief == null ? 0: this.brief.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalExternalObject {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  brief: ").append(brief).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
