/*
 * Holds a user's favorites as one list of external-object references, which Gson reads from and
 * writes to the JSON key "professionals". Equality, hashing and text output all depend on that
 * list alone. The field starts null and stays null until the setter or deserialization assigns it,
 * so callers must handle a missing list.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class UserInfosFavorites {
  
  @SerializedName("professionals")
  private List<GlobalExternalObject> professionals = null;

  @ApiModelProperty(value = "")
  public List<GlobalExternalObject> getProfessionals() {
    return professionals;
  }
  public void setProfessionals(List<GlobalExternalObject> professionals) {
    this.professionals = professionals;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserInfosFavorites userInfosFavorites = (UserInfosFavorites) o;
    // Two null lists count as equal; otherwise list equality decides, which compares elements in
    // order.
    return (this.professionals == null ? userInfosFavorites.professionals == null : this.professionals.equals(userInfosFavorites.professionals));
  }

  @Override
  public int hashCode() {
    int hashCode = 17;
    // A null list adds 0, so an unset object hashes to 17 * 31 = 527, which agrees with equals
    // treating two nulls as equal.
    hashCode = hashCode * 31 + (this.professionals == null ? 0: this.professionals.hashCode());
    return hashCode;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserInfosFavorites {\n");
    
    sb.append("  professionals: ").append(professionals).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
