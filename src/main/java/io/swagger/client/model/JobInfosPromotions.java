/*
 * One promotion applied to a job as Gson maps it: its own uuid and the promotion code, both with
 * getters only.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * A promotion applied to a job: each application has a uuid of its own and the promotion's code.
 */
@ApiModel(description = "")
public class JobInfosPromotions {
  
  @SerializedName("uuid")
  private String uuid = null;

  /**
   * code appears neither in equals nor in toString.
   */
  @SerializedName("code")
  private String code = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }

  @ApiModelProperty(value = "")
  public String getCode() {
    return code;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    JobInfosPromotions jobInfosPromotions = (JobInfosPromotions) o;
    // Equality looks only at uuid. Two entries with the same uuid and different codes are equal,
    // and two with the same code but different uuids are not.
    return (this.uuid == null ? jobInfosPromotions.uuid == null : this.uuid.equals(jobInfosPromotions.uuid));
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class JobInfosPromotions {\n");
    
    // Prints only the uuid.
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
