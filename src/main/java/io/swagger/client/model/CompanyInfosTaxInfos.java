/*
 * Holds three tax and banking strings from the JSON keys tva, siret and iban. None of the values
 * is parsed or validated. equals and hashCode compare them as exact text in declaration order, and
 * toString prints each one as stored.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * CompanyInfosTaxInfos
 */
@ApiModel(description = "")
public class CompanyInfosTaxInfos   {
  

  /**
   * Exact text is kept as sent, so spaces or letter case that differ between two values make the
   * instances unequal.
   */
  @SerializedName("tva")
  private String tva = null;
  @SerializedName("siret")
  private String siret = null;
  @SerializedName("iban")
  private String iban = null;
  /**
   * Get tva
   * @return tva
  **/
  @ApiModelProperty(value = "")
  public String getTva() {
    return tva;
  }
  /**
   * Setters accept any string, null included, with no format check.
   */
  public void setTva(String tva) {
    this.tva = tva;
  }
  /**
   * Get siret
   * @return siret
  **/
  @ApiModelProperty(value = "")
  public String getSiret() {
    return siret;
  }
  public void setSiret(String siret) {
    this.siret = siret;
  }
  /**
   * Get iban
   * @return iban
  **/
  @ApiModelProperty(value = "")
  public String getIban() {
    return iban;
  }
  public void setIban(String iban) {
    this.iban = iban;
  }
  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (this == o){
       result = true;
    }else if (o == null || getClass() != o.getClass()){
       result = false;
    }else{CompanyInfosTaxInfos companyInfosTaxInfos = (CompanyInfosTaxInfos) o;
        // The first differing field ends the chain, tva first, then siret, then iban.
        if ( this.tva == null ? companyInfosTaxInfos.tva != null : !this.tva.equals(companyInfosTaxInfos.tva)){
             result = false;
        } else if ( this.siret == null ? companyInfosTaxInfos.siret != null : !this.siret.equals(companyInfosTaxInfos.siret)){
             result = false;
        } else if ( this.iban == null ? companyInfosTaxInfos.iban != null : !this.iban.equals(companyInfosTaxInfos.iban)){
             result = false;
        } 
    }
      return result;
  }

  @Override
  public int hashCode() {
    // With all three fields null the result is 17 times 31 squared, 16337.
    int result = 17;
    result = 31 * result + (this.tva == null ? 0 : this.tva.hashCode());
    result = 31 * result + (this.siret == null ? 0 : this.siret.hashCode());
    result = 31 * result + (this.iban == null ? 0 : this.iban.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Each value is printed in full on its own line.
    sb.append("class CompanyInfosTaxInfos {\n");
    sb.append("  tva: ").append(tva).append("\n");
    sb.append("  siret: ").append(siret).append("\n");
    sb.append("  iban: ").append(iban).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
