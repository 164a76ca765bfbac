/*
 * Read-only Gson model of the signed-in account. Gson fills the private fields by reflection, so
 * the class needs no setters, and callers only read it through the getters. It keeps Object's
 * identity equals and hashCode, so two instances holding the same data are not equal.
 */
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
  /**
   * Typed the same way as appMetadata: a JSON 3 comes back as the Double 3.0, so cast numbers to
   * Number, not Integer.
   */
  @SerializedName("user_metadata")
  private Map<String, Object> userMetadata = null;

  
  @ApiModelProperty(value = "")
  public String getEmail() {
    return email;
  }

  
  @ApiModelProperty(value = "")
  public String getGivenName() {
    return givenName;
  }

  
  @ApiModelProperty(value = "")
  public String getFamilyName() {
    return familyName;
  }

  
  @ApiModelProperty(value = "")
  public String getGender() {
    return gender;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, Object> getAppMetadata() {
    // Returns the map Gson built, not a copy, so changes made through it show in this object.
    return appMetadata;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, Object> getUserMetadata() {
    return userMetadata;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AccountInfos {\n");
    
    // A null field prints as the word null, because StringBuilder.append(Object) writes "null" for
    // a null argument.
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
