/*
 * Groups five nested rating records under one model mapped by Gson, one record for each JSON key
 * global, facebook, brinerex, google and vlf. Each child is its own model class, so deserializing
 * this object builds the children as well. equals, hashCode and toString delegate field by field
 * to the children's own versions. A key missing from the JSON leaves its child null, so a caller
 * must null-check a getter's result before reading ratings from it.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * CompanyInfosSocialInfos
 */
@ApiModel(description = "")
public class CompanyInfosSocialInfos   {
  

  @SerializedName("global")
  private CompanyInfosSocialInfosGlobal global = null;
  @SerializedName("facebook")
  private CompanyInfosSocialInfosFacebook facebook = null;
  @SerializedName("brinerex")
  private CompanyInfosSocialInfosBrinerex brinerex = null;
  @SerializedName("google")
  private CompanyInfosSocialInfosGoogle google = null;
  @SerializedName("vlf")
  private CompanyInfosSocialInfosVlf vlf = null;
  /**
   * Get global
   * @return global
  **/
  @ApiModelProperty(value = "")
  public CompanyInfosSocialInfosGlobal getGlobal() {
    return global;
  }
  /**
   * Replaces the whole child record by reference; to change a single rating, either mutate the
   * object the getter returns or set a new child.
   */
  public void setGlobal(CompanyInfosSocialInfosGlobal global) {
    this.global = global;
  }
  /**
   * Get facebook
   * @return facebook
  **/
  @ApiModelProperty(value = "")
  public CompanyInfosSocialInfosFacebook getFacebook() {
    return facebook;
  }
  public void setFacebook(CompanyInfosSocialInfosFacebook facebook) {
    this.facebook = facebook;
  }
  /**
   * Get brinerex
   * @return brinerex
  **/
  @ApiModelProperty(value = "")
  public CompanyInfosSocialInfosBrinerex getBrinerex() {
    return brinerex;
  }
  public void setBrinerex(CompanyInfosSocialInfosBrinerex brinerex) {
    this.brinerex = brinerex;
  }
  /**
   * Get google
   * @return google
  **/
  @ApiModelProperty(value = "")
  public CompanyInfosSocialInfosGoogle getGoogle() {
    return google;
  }
  public void setGoogle(CompanyInfosSocialInfosGoogle google) {
    this.google = google;
  }
  /**
   * Get vlf
   * @return vlf
  **/
  @ApiModelProperty(value = "")
  public CompanyInfosSocialInfosVlf getVlf() {
    return vlf;
  }
  public void setVlf(CompanyInfosSocialInfosVlf vlf) {
    this.vlf = vlf;
  }
  @Override
  public boolean equals(Object o) {
    // Equality is deep: each child's equals compares its own fields. Two instances built from the
    // same JSON therefore compare equal even though they hold distinct child objects.
    boolean result = true;
    if (this == o){
       result = true;
    }else if (o == null || getClass() != o.getClass()){
       // getClass rather than instanceof means an instance of any subclass is never equal to this
       // class.
       result = false;
    }else{CompanyInfosSocialInfos companyInfosSocialInfos = (CompanyInfosSocialInfos) o;
        if ( this.global == null ? companyInfosSocialInfos.global != null : !this.global.equals(companyInfosSocialInfos.global)){
             result = false;
        } else if ( this.facebook == null ? companyInfosSocialInfos.facebook != null : !this.facebook.equals(companyInfosSocialInfos.facebook)){
             result = false;
        } else if ( this.brinerex == null ? companyInfosSocialInfos.brinerex != null : !this.brinerex.equals(companyInfosSocialInfos.brinerex)){
             result = false;
        } else if ( this.google == null ? companyInfosSocialInfos.google != null : !this.google.equals(companyInfosSocialInfos.google)){
             result = false;
        } else if ( this.vlf == null ? companyInfosSocialInfos.vlf != null : !this.vlf.equals(companyInfosSocialInfos.vlf)){
             result = false;
        } 
    }
      return result;
  }

  @Override
  public int hashCode() {
    // With all five children null the result is 17 times 31 to the fifth, 486695567, which still
    // fits in an int; each non-null child adds its own hash, built the same way.
    int result = 17;
    result = 31 * result + (this.global == null ? 0 : this.global.hashCode());
    result = 31 * result + (this.facebook == null ? 0 : this.facebook.hashCode());
    result = 31 * result + (this.brinerex == null ? 0 : this.brinerex.hashCode());
    result = 31 * result + (this.google == null ? 0 : this.google.hashCode());
    result = 31 * result + (this.vlf == null ? 0 : this.vlf.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Each child's toString opens with its own class header and ends in a newline, so the child
    // blocks appear inline with no extra indent and an empty line after each.
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanyInfosSocialInfos {\n");
    sb.append("  global: ").append(global).append("\n");
    sb.append("  facebook: ").append(facebook).append("\n");
    sb.append("  brinerex: ").append(brinerex).append("\n");
    sb.append("  google: ").append(google).append("\n");
    sb.append("  vlf: ").append(vlf).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
