/*
 * Holds a company representative's personal data as a model mapped by Gson: each field is bound to
 * a JSON key by @SerializedName, is filled by deserialization or a setter, and is read back
 * through its getter. equals, hashCode and toString walk the same six fields in the same order.
 * Two instances are therefore equal only when every field pair is equal or both null, and equal
 * instances hash alike. No field is required or validated, and each one starts as null, so a key
 * absent from the JSON leaves its field null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * CompanyInfosRepresentative
 */
@ApiModel(description = "")
public class CompanyInfosRepresentative   {
  

  @SerializedName("firstName")
  private String firstName = null;
  @SerializedName("lastName")
  private String lastName = null;
  @SerializedName("birthDate")
  private GlobalCustomDate birthDate = null;
  @SerializedName("experience")
  private GlobalCustomDate experience = null;
  /**
   * The JSON key is snake case while the field is camel case; renaming the Java field keeps the
   * mapping, but editing the annotation value changes which key is read and written.
   */
  @SerializedName("cid_document_id")
  private String cidDocumentId = null;
  @SerializedName("personalAddress")
  private GlobalCustomAddress personalAddress = null;
  /**
   * Get firstName
   * @return firstName
  **/
  @ApiModelProperty(value = "")
  public String getFirstName() {
    return firstName;
  }
  /**
   * Each setter stores the given value as is, with no check; passing null clears the field.
   */
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }
  /**
   * Get lastName
   * @return lastName
  **/
  @ApiModelProperty(value = "")
  public String getLastName() {
    return lastName;
  }
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }
  /**
   * Get birthDate
   * @return birthDate
  **/
  @ApiModelProperty(value = "")
  public GlobalCustomDate getBirthDate() {
    return birthDate;
  }
  public void setBirthDate(GlobalCustomDate birthDate) {
    this.birthDate = birthDate;
  }
  /**
   * Get experience
   * @return experience
  **/
  @ApiModelProperty(value = "")
  public GlobalCustomDate getExperience() {
    return experience;
  }
  public void setExperience(GlobalCustomDate experience) {
    this.experience = experience;
  }
  /**
   * Get cidDocumentId
   * @return cidDocumentId
  **/
  @ApiModelProperty(value = "")
  public String getCidDocumentId() {
    return cidDocumentId;
  }
  public void setCidDocumentId(String cidDocumentId) {
    this.cidDocumentId = cidDocumentId;
  }
  /**
   * Get personalAddress
   * @return personalAddress
  **/
  @ApiModelProperty(value = "")
  public GlobalCustomAddress getPersonalAddress() {
    return personalAddress;
  }
  public void setPersonalAddress(GlobalCustomAddress personalAddress) {
    this.personalAddress = personalAddress;
  }
  @Override
  public boolean equals(Object o) {
    // Starts true and is set false only by the first field that differs; the else-if chain checks
    // no further fields after that.
    boolean result = true;
    if (this == o){
       result = true;
    }else if (o == null || getClass() != o.getClass()){
       // Reached for null or for any object whose runtime class differs, a subclass included,
       // because the test uses getClass rather than instanceof.
       result = false;
    }else{CompanyInfosRepresentative companyInfosRepresentative = (CompanyInfosRepresentative) o;
        // Treats two nulls as equal and a null against a non-null as different; otherwise it
        // defers to the field type's own equals, so the date and address fields compare by
        // whatever GlobalCustomDate and GlobalCustomAddress define.
        if ( this.firstName == null ? companyInfosRepresentative.firstName != null : !this.firstName.equals(companyInfosRepresentative.firstName)){
             result = false;
        } else if ( this.lastName == null ? companyInfosRepresentative.lastName != null : !this.lastName.equals(companyInfosRepresentative.lastName)){
             result = false;
        } else if ( this.birthDate == null ? companyInfosRepresentative.birthDate != null : !this.birthDate.equals(companyInfosRepresentative.birthDate)){
             result = false;
        } else if ( this.experience == null ? companyInfosRepresentative.experience != null : !this.experience.equals(companyInfosRepresentative.experience)){
             result = false;
        } else if ( this.cidDocumentId == null ? companyInfosRepresentative.cidDocumentId != null : !this.cidDocumentId.equals(companyInfosRepresentative.cidDocumentId)){
             result = false;
        } else if ( this.personalAddress == null ? companyInfosRepresentative.personalAddress != null : !this.personalAddress.equals(companyInfosRepresentative.personalAddress)){
             result = false;
        } 
    }
      return result;
  }

  @Override
  public int hashCode() {
    // Seeds 17 and folds in each field by multiplying by 31, with null adding 0. With all six
    // fields null the result is 17 times 31 to the sixth, which overflows int and wraps to
    // -2092306607; the overflow does no harm to a hash.
    int result = 17;
    result = 31 * result + (this.firstName == null ? 0 : this.firstName.hashCode());
    result = 31 * result + (this.lastName == null ? 0 : this.lastName.hashCode());
    result = 31 * result + (this.birthDate == null ? 0 : this.birthDate.hashCode());
    result = 31 * result + (this.experience == null ? 0 : this.experience.hashCode());
    result = 31 * result + (this.cidDocumentId == null ? 0 : this.cidDocumentId.hashCode());
    result = 31 * result + (this.personalAddress == null ? 0 : this.personalAddress.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Null fields print as the text null, and the nested date and address objects print through
    // their own toString.
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanyInfosRepresentative {\n");
    sb.append("  firstName: ").append(firstName).append("\n");
    sb.append("  lastName: ").append(lastName).append("\n");
    sb.append("  birthDate: ").append(birthDate).append("\n");
    sb.append("  experience: ").append(experience).append("\n");
    sb.append("  cidDocumentId: ").append(cidDocumentId).append("\n");
    sb.append("  personalAddress: ").append(personalAddress).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
