/*
 * Carries a user's profile, which here holds only a nested haircut object that Gson binds to the
 * JSON key "haircut". It starts null. equals, hashCode and toString compare, hash or print that
 * one value, and they defer to the nested object's own methods when it is set.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class UserInfosProfile {
  
  @SerializedName("haircut")
  private UserInfosProfileHaircut haircut = null;

  @ApiModelProperty(value = "")
  public UserInfosProfileHaircut getHaircut() {
    return haircut;
  }
  public void setHaircut(UserInfosProfileHaircut haircut) {
    this.haircut = haircut;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserInfosProfile userInfosProfile = (UserInfosProfile) o;
    // Two unset profiles are equal; otherwise the nested object's equals decides.
    return (this.haircut == null ? userInfosProfile.haircut == null : this.haircut.equals(userInfosProfile.haircut));
  }

  @Override
  public int hashCode() {
    int hashCode = 17;
    // Gives 527 when unset, otherwise 527 plus the nested hash, with int overflow wrapping
    // silently.
    hashCode = hashCode * 31 + (this.haircut == null ? 0: this.haircut.hashCode());
    return hashCode;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserInfosProfile {\n");
    
    sb.append("  haircut: ").append(haircut).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
