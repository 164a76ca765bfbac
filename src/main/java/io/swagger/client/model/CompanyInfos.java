/*
 * Holds a company record that Gson fills from JSON. It has plain string and Boolean fields plus
 * nested objects such as address, images, payment and tax data. All equality, hashing and printing
 * walk the same eighteen fields in the same order, so the result for a nested value depends on
 * that type's own equals, hashCode or toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class CompanyInfos {
  
  /**
   * Compared first in equals, so records with different values here are rejected before any nested
   * object is compared.
   */
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("tradeName")
  private String tradeName = null;
  @SerializedName("description")
  private String description = null;
  @SerializedName("type")
  private String type = null;
  /**
   * Can be true, false or null. A caller that unboxes a null getter result to boolean gets a
   * NullPointerException.
   */
  @SerializedName("active")
  private Boolean active = null;
  /**
   * Same three-state rule as active.
   */
  @SerializedName("partner")
  private Boolean partner = null;
  /**
   * Gson builds this from a nested JSON object. If the key is absent it stays null.
   */
  @SerializedName("countryInfos")
  private CompanyInfosCountryInfos countryInfos = null;
  /**
   * Kept as a GlobalCustomDate object rather than a string, so equality and hashing use that
   * type's methods.
   */
  @SerializedName("creationDate")
  private GlobalCustomDate creationDate = null;
  @SerializedName("paymentInfos")
  private CompanyInfosPaymentInfos paymentInfos = null;
  @SerializedName("taxInfos")
  private CompanyInfosTaxInfos taxInfos = null;
  @SerializedName("socialInfos")
  private CompanyInfosSocialInfos socialInfos = null;
  @SerializedName("contact")
  private CompanyInfosContact contact = null;
  @SerializedName("images")
  private CompanyInfosImages images = null;
  @SerializedName("location")
  private GlobalCustomAddress location = null;
  @SerializedName("domain")
  private GlobalExternalObject domain = null;
  /**
   * Wraps the usedProducts list; see that class for how the list is compared.
   */
  @SerializedName("attributes")
  private CompanyInfosAttributes attributes = null;
  @SerializedName("representative")
  private CompanyInfosRepresentative representative = null;

  
  /**
   * Getters return the stored reference, not a copy. Changing a returned nested object changes
   * this record and its hash value.
   */
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }
  /**
   * Setters store the given reference as-is and accept null.
   */
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  
  @ApiModelProperty(value = "")
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  
  @ApiModelProperty(value = "")
  public String getTradeName() {
    return tradeName;
  }
  public void setTradeName(String tradeName) {
    this.tradeName = tradeName;
  }

  
  @ApiModelProperty(value = "")
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }

  
  @ApiModelProperty(value = "")
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }

  
  @ApiModelProperty(value = "")
  public Boolean getActive() {
    return active;
  }
  public void setActive(Boolean active) {
    this.active = active;
  }

  
  @ApiModelProperty(value = "")
  public Boolean getPartner() {
    return partner;
  }
  public void setPartner(Boolean partner) {
    this.partner = partner;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfosCountryInfos getCountryInfos() {
    return countryInfos;
  }
  public void setCountryInfos(CompanyInfosCountryInfos countryInfos) {
    this.countryInfos = countryInfos;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomDate getCreationDate() {
    return creationDate;
  }
  public void setCreationDate(GlobalCustomDate creationDate) {
    this.creationDate = creationDate;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfosPaymentInfos getPaymentInfos() {
    return paymentInfos;
  }
  public void setPaymentInfos(CompanyInfosPaymentInfos paymentInfos) {
    this.paymentInfos = paymentInfos;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfosTaxInfos getTaxInfos() {
    return taxInfos;
  }
  public void setTaxInfos(CompanyInfosTaxInfos taxInfos) {
    this.taxInfos = taxInfos;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfosSocialInfos getSocialInfos() {
    return socialInfos;
  }
  public void setSocialInfos(CompanyInfosSocialInfos socialInfos) {
    this.socialInfos = socialInfos;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfosContact getContact() {
    return contact;
  }
  public void setContact(CompanyInfosContact contact) {
    this.contact = contact;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfosImages getImages() {
    return images;
  }
  public void setImages(CompanyInfosImages images) {
    this.images = images;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomAddress getLocation() {
    return location;
  }
  public void setLocation(GlobalCustomAddress location) {
    this.location = location;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getDomain() {
    return domain;
  }
  public void setDomain(GlobalExternalObject domain) {
    this.domain = domain;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfosAttributes getAttributes() {
    return attributes;
  }
  public void setAttributes(CompanyInfosAttributes attributes) {
    this.attributes = attributes;
  }

  
  @ApiModelProperty(value = "")
  public CompanyInfosRepresentative getRepresentative() {
    return representative;
  }
  public void setRepresentative(CompanyInfosRepresentative representative) {
    this.representative = representative;
  }

  /**
   * Checks the fields in declaration order and stops at the first mismatch. A null field matches
   * only another null.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same runtime class, so subclasses never compare equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CompanyInfos companyInfos = (CompanyInfos) o;
    return (this.uuid == null ? companyInfos.uuid == null : this.uuid.equals(companyInfos.uuid)) &&
        (this.name == null ? companyInfos.name == null : this.name.equals(companyInfos.name)) &&
        (this.tradeName == null ? companyInfos.tradeName == null : this.tradeName.equals(companyInfos.tradeName)) &&
        (this.description == null ? companyInfos.description == null : this.description.equals(companyInfos.description)) &&
        (this.type == null ? companyInfos.type == null : this.type.equals(companyInfos.type)) &&
        (this.active == null ? companyInfos.active == null : this.active.equals(companyInfos.active)) &&
        (this.partner == null ? companyInfos.partner == null : this.partner.equals(companyInfos.partner)) &&
        (this.countryInfos == null ? companyInfos.countryInfos == null : this.countryInfos.equals(companyInfos.countryInfos)) &&
        (this.creationDate == null ? companyInfos.creationDate == null : this.creationDate.equals(companyInfos.creationDate)) &&
        (this.paymentInfos == null ? companyInfos.paymentInfos == null : this.paymentInfos.equals(companyInfos.paymentInfos)) &&
        (this.taxInfos == null ? companyInfos.taxInfos == null : this.taxInfos.equals(companyInfos.taxInfos)) &&
        (this.socialInfos == null ? companyInfos.socialInfos == null : this.socialInfos.equals(companyInfos.socialInfos)) &&
        (this.contact == null ? companyInfos.contact == null : this.contact.equals(companyInfos.contact)) &&
        (this.images == null ? companyInfos.images == null : this.images.equals(companyInfos.images)) &&
        (this.location == null ? companyInfos.location == null : this.location.equals(companyInfos.location)) &&
        (this.domain == null ? companyInfos.domain == null : this.domain.equals(companyInfos.domain)) &&
        (this.attributes == null ? companyInfos.attributes == null : this.attributes.equals(companyInfos.attributes)) &&
        (this.representative == null ? companyInfos.representative == null : this.representative.equals(companyInfos.representative));
  }

  /**
   * Uses the same fields as equals, so equal records get equal hashes. Multiplying by 31 across
   * eighteen fields wraps the int, which is harmless because the result stays deterministic.
   * Storing a record in a hash set and then changing a field makes it hard to find there again.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    result = 31 * result + (name == null ? 0: this.name.hashCode());
    result = 31 * result + (tradeName == null ? 0: this.tradeName.hashCode());
    result = 31 * result + (description == null ? 0: this.description.hashCode());
    result = 31 * result + (type == null ? 0: this.type.hashCode());
    result = 31 * result + (active == null ? 0: this.active.hashCode());
    result = 31 * result + (partner == null ? 0: this.partner.hashCode());
    result = 31 * result + (countryInfos == null ? 0: this.countryInfos.hashCode());
    result = 31 * result + (creationDate == null ? 0: this.creationDate.hashCode());
    result = 31 * result + (paymentInfos == null ? 0: this.paymentInfos.hashCode());
    result = 31 * result + (taxInfos == null ? 0: this.taxInfos.hashCode());
    result = 31 * result + (socialInfos == null ? 0: this.socialInfos.hashCode());
    result = 31 * result + (contact == null ? 0: this.contact.hashCode());
    result = 31 * result + (images == null ? 0: this.images.hashCode());
    result = 31 * result + (location == null ? 0: this.location.hashCode());
    result = 31 * result + (domain == null ? 0: this.domain.hashCode());
    result = 31 * result + (attributes == null ? 0: this.attributes.hashCode());
    result = 31 * result + (representative == null ? 0: this.representative.hashCode());
    return result;
  }

  /**
   * Appends each field through its own toString, or "null" when it is unset. Nested text is
   * inserted as-is without extra indentation.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanyInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  tradeName: ").append(tradeName).append("\n");
    sb.append("  description: ").append(description).append("\n");
    sb.append("  type: ").append(type).append("\n");
    sb.append("  active: ").append(active).append("\n");
    sb.append("  partner: ").append(partner).append("\n");
    sb.append("  countryInfos: ").append(countryInfos).append("\n");
    sb.append("  creationDate: ").append(creationDate).append("\n");
    sb.append("  paymentInfos: ").append(paymentInfos).append("\n");
    sb.append("  taxInfos: ").append(taxInfos).append("\n");
    sb.append("  socialInfos: ").append(socialInfos).append("\n");
    sb.append("  contact: ").append(contact).append("\n");
    sb.append("  images: ").append(images).append("\n");
    sb.append("  location: ").append(location).append("\n");
    sb.append("  domain: ").append(domain).append("\n");
    sb.append("  attributes: ").append(attributes).append("\n");
    sb.append("  representative: ").append(representative).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
