/*
 * Holds one identity entry that Gson maps from JSON by the SerializedName keys. It is a plain
 * mutable bean with value-based equals, hashCode and toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class AccountInfosIdentities {
  
  /**
   * Each field starts null, so a JSON key that is missing stays null after parsing.
   */
  @SerializedName("user_id")
  private String userId = null;
  @SerializedName("provider")
  private String provider = null;
  @SerializedName("connection")
  private String connection = null;
  /**
   * The JSON key is isSocial. Being a Boolean object, it can be null as well as true or false.
   */
  @SerializedName("isSocial")
  private Boolean isSocial = null;

  
  @ApiModelProperty(value = "")
  public String getUserId() {
    return userId;
  }
  public void setUserId(String userId) {
    this.userId = userId;
  }

  
  @ApiModelProperty(value = "")
  public String getProvider() {
    return provider;
  }
  public void setProvider(String provider) {
    this.provider = provider;
  }

  
  @ApiModelProperty(value = "")
  public String getConnection() {
    return connection;
  }
  public void setConnection(String connection) {
    this.connection = connection;
  }

  
  @ApiModelProperty(value = "")
  public Boolean getIsSocial() {
    return isSocial;
  }
  public void setIsSocial(Boolean isSocial) {
    this.isSocial = isSocial;
  }

  /**
   * Two instances are equal when all four fields match. A field counts as matching when both sides
   * are null or when its equals returns true.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The exact class is compared, so an instance of a subclass never equals an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AccountInfosIdentities accountInfosIdentities = (AccountInfosIdentities) o;
    return (this.userId == null ? accountInfosIdentities.userId == null : this.userId.equals(accountInfosIdentities.userId)) &&
        (this.provider == null ? accountInfosIdentities.provider == null : this.provider.equals(accountInfosIdentities.provider)) &&
        (this.connection == null ? accountInfosIdentities.connection == null : this.connection.equals(accountInfosIdentities.connection)) &&
        (this.isSocial == null ? accountInfosIdentities.isSocial == null : this.isSocial.equals(accountInfosIdentities.isSocial));
  }

  /**
   * Starts at 17 and folds in each field with multiplier 31, using 0 for a null field. When all
   * four fields are null the result is 17×31⁴ = 15699857.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (userId == null ? 0: this.userId.hashCode());
    result = 31 * result + (provider == null ? 0: this.provider.hashCode());
    result = 31 * result + (connection == null ? 0: this.connection.hashCode());
    result = 31 * result + (isSocial == null ? 0: this.isSocial.hashCode());
    return result;
  }

  /**
   * Writes one field per line. Null fields appear as the text "null".
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AccountInfosIdentities {\n");
    
    sb.append("  userId: ").append(userId).append("\n");
    sb.append("  provider: ").append(provider).append("\n");
    sb.append("  connection: ").append(connection).append("\n");
    sb.append("  isSocial: ").append(isSocial).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
