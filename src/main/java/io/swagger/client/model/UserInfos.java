/*
 * Holds a user profile that Gson reads from and writes to eleven JSON keys: names, gender and
 * description as plain strings, a birthdate, an avatar, and nested contact, locations, favorites
 * and payment objects. uuid has only a getter, and every other field has a getter and a setter.
 * The setters store the reference they are given, with no checks. equals and hashCode walk all
 * eleven fields in declaration order and delegate to each nested type, so two users are equal only
 * when every nested object's own equals agrees.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Gson model of a user. Every field starts as null.
 */
@ApiModel(description = "")
public class UserInfos {
  
  @SerializedName("uuid")
  private String uuid = null;
  /**
   * firstName and lastName are separate keys, and nothing here joins or trims them.
   */
  @SerializedName("firstName")
  private String firstName = null;
  @SerializedName("lastName")
  private String lastName = null;
  /**
   * A free string: nothing limits it to a fixed set of values.
   */
  @SerializedName("gender")
  private String gender = null;
  @SerializedName("description")
  private String description = null;
  @SerializedName("birthdate")
  private GlobalCustomDate birthdate = null;
  @SerializedName("avatar")
  private GlobalCustomImage avatar = null;
  /**
   * The setter keeps the caller's object rather than a copy, so later changes to that
   * UserInfosContact also change this user's equals and hashCode.
   */
  @SerializedName("contact")
  private UserInfosContact contact = null;
  @SerializedName("locations")
  private UserInfosLocations locations = null;
  @SerializedName("favorites")
  private UserInfosFavorites favorites = null;
  @SerializedName("paymentInfos")
  private UserInfosPaymentInfos paymentInfos = null;

  
  /**
   * There is no setter; Gson fills this by writing the private field directly.
   */
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }

  
  @ApiModelProperty(value = "")
  public String getFirstName() {
    return firstName;
  }
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  
  @ApiModelProperty(value = "")
  public String getLastName() {
    return lastName;
  }
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  
  @ApiModelProperty(value = "")
  public String getGender() {
    return gender;
  }
  public void setGender(String gender) {
    this.gender = gender;
  }

  
  @ApiModelProperty(value = "")
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomDate getBirthdate() {
    return birthdate;
  }
  public void setBirthdate(GlobalCustomDate birthdate) {
    this.birthdate = birthdate;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomImage getAvatar() {
    return avatar;
  }
  public void setAvatar(GlobalCustomImage avatar) {
    this.avatar = avatar;
  }

  
  @ApiModelProperty(value = "")
  public UserInfosContact getContact() {
    return contact;
  }
  public void setContact(UserInfosContact contact) {
    this.contact = contact;
  }

  
  @ApiModelProperty(value = "")
  public UserInfosLocations getLocations() {
    return locations;
  }
  public void setLocations(UserInfosLocations locations) {
    this.locations = locations;
  }

  
  @ApiModelProperty(value = "")
  public UserInfosFavorites getFavorites() {
    return favorites;
  }
  public void setFavorites(UserInfosFavorites favorites) {
    this.favorites = favorites;
  }

  
  @ApiModelProperty(value = "")
  public UserInfosPaymentInfos getPaymentInfos() {
    return paymentInfos;
  }
  public void setPaymentInfos(UserInfosPaymentInfos paymentInfos) {
    this.paymentInfos = paymentInfos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserInfos userInfos = (UserInfos) o;
    // Every field counts, uuid included, so two copies of one user are not equal when only one of
    // them has a uuid.
    return (this.uuid == null ? userInfos.uuid == null : this.uuid.equals(userInfos.uuid)) &&
        (this.firstName == null ? userInfos.firstName == null : this.firstName.equals(userInfos.firstName)) &&
        (this.lastName == null ? userInfos.lastName == null : this.lastName.equals(userInfos.lastName)) &&
        (this.gender == null ? userInfos.gender == null : this.gender.equals(userInfos.gender)) &&
        (this.description == null ? userInfos.description == null : this.description.equals(userInfos.description)) &&
        (this.birthdate == null ? userInfos.birthdate == null : this.birthdate.equals(userInfos.birthdate)) &&
        (this.avatar == null ? userInfos.avatar == null : this.avatar.equals(userInfos.avatar)) &&
        (this.contact == null ? userInfos.contact == null : this.contact.equals(userInfos.contact)) &&
        (this.locations == null ? userInfos.locations == null : this.locations.equals(userInfos.locations)) &&
        (this.favorites == null ? userInfos.favorites == null : this.favorites.equals(userInfos.favorites)) &&
        (this.paymentInfos == null ? userInfos.paymentInfos == null : this.paymentInfos.equals(userInfos.paymentInfos));
  }

  @Override
  public int hashCode() {
    // Every field, nested ones included, feeds the hash. Changing a user held as a HashMap key or
    // HashSet element therefore leaves it in the wrong bucket, and lookups stop finding it.
    int result = 17;
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (firstName == null ? 0: this.firstName.hashCode());
    result = 31 * result + (lastName == null ? 0: this.lastName.hashCode());
    result = 31 * result + (gender == null ? 0: this.gender.hashCode());
    result = 31 * result + (description == null ? 0: this.description.hashCode());
    result = 31 * result + (birthdate == null ? 0: this.birthdate.hashCode());
    result = 31 * result + (avatar == null ? 0: this.avatar.hashCode());
    result = 31 * result + (contact == null ? 0: this.contact.hashCode());
    result = 31 * result + (locations == null ? 0: this.locations.hashCode());
    result = 31 * result + (favorites == null ? 0: this.favorites.hashCode());
    result = 31 * result + (paymentInfos == null ? 0: this.paymentInfos.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // Each field goes on its own line as name: value, and a null field prints as the word null.
    sb.append("class UserInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  firstName: ").append(firstName).append("\n");
    sb.append("  lastName: ").append(lastName).append("\n");
    sb.append("  gender: ").append(gender).append("\n");
    sb.append("  description: ").append(description).append("\n");
    sb.append("  birthdate: ").append(birthdate).append("\n");
    sb.append("  avatar: ").append(avatar).append("\n");
    // Nested objects print through their own toString, so for contact the output holds a further
    // class UserInfosContact block with its own line breaks.
    sb.append("  contact: ").append(contact).append("\n");
    sb.append("  locations: ").append(locations).append("\n");
    sb.append("  favorites: ").append(favorites).append("\n");
    sb.append("  paymentInfos: ").append(paymentInfos).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
