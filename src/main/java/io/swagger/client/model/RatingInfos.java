/*
 * Holds one rating, which Gson maps to nine JSON keys: a uuid, a source type from TypeEnum, an
 * Integer score, a comment, a date and four GlobalExternalObject references. Access differs by
 * field: uuid has neither getter nor setter, job, pro and company have setters only, and the rest
 * have both. As a result, those four fields can be read back only through equals, hashCode and
 * toString, which cover all nine fields in declaration order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Gson model of a rating of a pro's job.
 */
@ApiModel(description = "")
public class RatingInfos {
  
  /**
   * Gson maps a JSON string to a constant by its exact name, case included, because the constants
   * carry no SerializedName of their own.
   */
  public enum TypeEnum {
    google, facebook, brinerex
  }

  @SerializedName("uuid")
  private String uuid = null;
  /**
   * Where the rating comes from.
   */
  @SerializedName("type")
  private TypeEnum type = null;
  /**
   * It is an Integer, so a missing key leaves it null, and neither the setter nor the getter
   * bounds its range.
   */
  @SerializedName("rating")
  private Integer rating = null;
  @SerializedName("comment")
  private String comment = null;
  @SerializedName("date")
  private GlobalCustomDate date = null;
  @SerializedName("user")
  private GlobalExternalObject user = null;
  @SerializedName("job")
  private GlobalExternalObject job = null;
  @SerializedName("pro")
  private GlobalExternalObject pro = null;
  @SerializedName("company")
  private GlobalExternalObject company = null;

  
  @ApiModelProperty(value = "")
  public TypeEnum getType() {
    return type;
  }
  public void setType(TypeEnum type) {
    this.type = type;
  }

  
  @ApiModelProperty(value = "")
  public Integer getRating() {
    return rating;
  }
  public void setRating(Integer rating) {
    this.rating = rating;
  }

  
  @ApiModelProperty(value = "")
  public String getComment() {
    return comment;
  }
  public void setComment(String comment) {
    this.comment = comment;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomDate getDate() {
    return date;
  }
  public void setDate(GlobalCustomDate date) {
    this.date = date;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getUser() {
    return user;
  }
  public void setUser(GlobalExternalObject user) {
    this.user = user;
  }

  
  public void setJob(GlobalExternalObject job) {
    this.job = job;
  }

  
  public void setPro(GlobalExternalObject pro) {
    this.pro = pro;
  }

  
  public void setCompany(GlobalExternalObject company) {
    this.company = company;
  }

  /**
   * getClass is compared, so an instance of a subclass is never equal to a RatingInfos.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RatingInfos ratingInfos = (RatingInfos) o;
    // uuid counts toward equality even though nothing in this class sets it, so two ratings whose
    // visible fields match still differ when Gson read different uuids.
    return (this.uuid == null ? ratingInfos.uuid == null : this.uuid.equals(ratingInfos.uuid)) &&
        (this.type == null ? ratingInfos.type == null : this.type.equals(ratingInfos.type)) &&
        (this.rating == null ? ratingInfos.rating == null : this.rating.equals(ratingInfos.rating)) &&
        (this.comment == null ? ratingInfos.comment == null : this.comment.equals(ratingInfos.comment)) &&
        (this.date == null ? ratingInfos.date == null : this.date.equals(ratingInfos.date)) &&
        (this.user == null ? ratingInfos.user == null : this.user.equals(ratingInfos.user)) &&
        (this.job == null ? ratingInfos.job == null : this.job.equals(ratingInfos.job)) &&
        (this.pro == null ? ratingInfos.pro == null : this.pro.equals(ratingInfos.pro)) &&
        (this.company == null ? ratingInfos.company == null : this.company.equals(ratingInfos.company));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (uuid == null ? 0: this.uuid.hashCode());
    // Enum hashCode is the identity hash, so a RatingInfos with a type set hashes differently from
    // one JVM run to the next. Equal objects still hash alike within a run.
    result = 31 * result + (type == null ? 0: this.type.hashCode());
    result = 31 * result + (rating == null ? 0: this.rating.hashCode());
    result = 31 * result + (comment == null ? 0: this.comment.hashCode());
    result = 31 * result + (date == null ? 0: this.date.hashCode());
    result = 31 * result + (user == null ? 0: this.user.hashCode());
    result = 31 * result + (job == null ? 0: this.job.hashCode());
    result = 31 * result + (pro == null ? 0: this.pro.hashCode());
    result = 31 * result + (company == null ? 0: this.company.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class RatingInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    // Prints the constant's name, or null when no type was read or set.
    sb.append("  type: ").append(type).append("\n");
    sb.append("  rating: ").append(rating).append("\n");
    sb.append("  comment: ").append(comment).append("\n");
    sb.append("  date: ").append(date).append("\n");
    sb.append("  user: ").append(user).append("\n");
    sb.append("  job: ").append(job).append("\n");
    sb.append("  pro: ").append(pro).append("\n");
    sb.append("  company: ").append(company).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
