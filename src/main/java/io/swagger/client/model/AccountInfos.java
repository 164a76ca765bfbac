package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * Gson model of the sign-in account. Keys are the sign-in service's snake_case names; a key missing
 * from the JSON leaves its field null.
 */
@ApiModel(description = "")
public class AccountInfos {
  
  @SerializedName("email")
  private String email = null;
  @SerializedName("given_name")
  private String givenName = null;
  @SerializedName("family_name")
  private String familyName = null;
  @SerializedName("gender")
  private String gender = null;
  /**
   * Free-form maps: Gson reads JSON strings as String, numbers as Double, objects as maps.
   */
  @SerializedName("app_metadata")
  private Map<String, Object> appMetadata = null;
  @SerializedName("user_metadata")
  private Map<String, Object> userMetadata = null;

  
  @ApiModelProperty(value = "")
  public String getEmail() {
    return email;
  }
  public void setEmail(String email) {
    this.email = email;
  }

  
  @ApiModelProperty(value = "")
  public String getGivenName() {
    return givenName;
  }
  public void setGivenName(String givenName) {
    this.givenName = givenName;
  }

  
  @ApiModelProperty(value = "")
  public String getFamilyName() {
    return familyName;
  }
  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  
  @ApiModelProperty(value = "")
  public String getGender() {
    return gender;
  }
  public void setGender(String gender) {
    this.gender = gender;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, Object> getAppMetadata() {
    return appMetadata;
  }
  public void setAppMetadata(Map<String, Object> appMetadata) {
    this.appMetadata = appMetadata;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, Object> getUserMetadata() {
    return userMetadata;
  }
  public void setUserMetadata(Map<String, Object> userMetadata) {
    this.userMetadata = userMetadata;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AccountInfos accountInfos = (AccountInfos) o;
    return (this.email == null ? accountInfos.email == null : this.email.equals(accountInfos.email)) &&
        (this.givenName == null ? accountInfos.givenName == null : this.givenName.equals(accountInfos.givenName)) &&
        (this.familyName == null ? accountInfos.familyName == null : this.familyName.equals(accountInfos.familyName)) &&
        (this.gender == null ? accountInfos.gender == null : this.gender.equals(accountInfos.gender)) &&
        (this.appMetadata == null ? accountInfos.appMetadata == null : this.appMetadata.equals(accountInfos.appMetadata)) &&
        (this.userMetadata == null ? accountInfos.userMetadata == null : this.userMetadata.equals(accountInfos.userMetadata));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (email == null ? 0: this.email.hashCode());
    result = 31 * result + (givenName == null ? 0: this.givenName.hashCode());
    result = 31 * result + (familyName == null ? 0: this.familyName.hashCode());
    result = 31 * result + (gender == null ? 0: this.gender.hashCode());
    result = 31 * result + (appMetadata == null ? 0: this.appMetadata.hashCode());
    result = 31 * result + (userMetadata == null ? 0: this.userMetadata.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AccountInfos {\n");
    
    sb.append("  email: ").append(email).append("\n");
    sb.append("  givenName: ").append(givenName).append("\n");
    sb.append("  familyName: ").append(familyName).append("\n");
    sb.append("  gender: ").append(gender).append("\n");
    sb.append("  appMetadata: ").append(appMetadata).append("\n");
    sb.append("  userMetadata: ").append(userMetadata).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
