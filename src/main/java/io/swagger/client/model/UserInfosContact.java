/*
 * Holds a user's contact data as Gson maps it: email and phone strings, two Boolean flags and a
 * list of push token strings. emailVerified has a setter but no getter, so from outside its value
 * shows only through equals, hashCode and toString. The Boolean fields have three states: null
 * when the key was absent, and that null is compared and hashed as its own case.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * A user's contact details and push tokens.
 */
@ApiModel(description = "")
public class UserInfosContact {
  
  @SerializedName("email")
  private String email = null;
  @SerializedName("emailVerified")
  private Boolean emailVerified = null;
  @SerializedName("phone")
  private String phone = null;
  @SerializedName("authorizeNewsletter")
  private Boolean authorizeNewsletter = null;
  /**
   * The getter returns, and the setter keeps, this very list, so adding a token through either
   * reference changes this object's equality and hash.
   */
  @SerializedName("pushTokens")
  private List<String> pushTokens = null;

  
  @ApiModelProperty(value = "")
  public String getEmail() {
    return email;
  }
  public void setEmail(String email) {
    this.email = email;
  }

  
  public void setEmailVerified(Boolean emailVerified) {
    this.emailVerified = emailVerified;
  }

  
  @ApiModelProperty(value = "")
  public String getPhone() {
    return phone;
  }
  public void setPhone(String phone) {
    this.phone = phone;
  }

  
  @ApiModelProperty(value = "")
  public Boolean getAuthorizeNewsletter() {
    return authorizeNewsletter;
  }
  public void setAuthorizeNewsletter(Boolean authorizeNewsletter) {
    this.authorizeNewsletter = authorizeNewsletter;
  }

  
  @ApiModelProperty(value = "")
  public List<String> getPushTokens() {
    return pushTokens;
  }
  public void setPushTokens(List<String> pushTokens) {
    this.pushTokens = pushTokens;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserInfosContact userInfosContact = (UserInfosContact) o;
    // Token lists compare element by element in order, so the same tokens in a different order
    // make two contacts unequal.
    return (this.email == null ? userInfosContact.email == null : this.email.equals(userInfosContact.email)) &&
        (this.emailVerified == null ? userInfosContact.emailVerified == null : this.emailVerified.equals(userInfosContact.emailVerified)) &&
        (this.phone == null ? userInfosContact.phone == null : this.phone.equals(userInfosContact.phone)) &&
        (this.authorizeNewsletter == null ? userInfosContact.authorizeNewsletter == null : this.authorizeNewsletter.equals(userInfosContact.authorizeNewsletter)) &&
        (this.pushTokens == null ? userInfosContact.pushTokens == null : this.pushTokens.equals(userInfosContact.pushTokens));
  }

  @Override
  public int hashCode() {
    // Boolean.hashCode gives 1231 for true and 1237 for false. With only emailVerified set to
    // true, the steps give 527, 17568, 544608 and 16882848, and the final result is 523368288.
    int result = 17;
    result = 31 * result + (email == null ? 0: this.email.hashCode());
    result = 31 * result + (emailVerified == null ? 0: this.emailVerified.hashCode());
    result = 31 * result + (phone == null ? 0: this.phone.hashCode());
    result = 31 * result + (authorizeNewsletter == null ? 0: this.authorizeNewsletter.hashCode());
    result = 31 * result + (pushTokens == null ? 0: this.pushTokens.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserInfosContact {\n");
    
    sb.append("  email: ").append(email).append("\n");
    sb.append("  emailVerified: ").append(emailVerified).append("\n");
    sb.append("  phone: ").append(phone).append("\n");
    sb.append("  authorizeNewsletter: ").append(authorizeNewsletter).append("\n");
    // The list prints through its own toString, and a null list prints as null.
    sb.append("  pushTokens: ").append(pushTokens).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
