/*
 * Gson data model of a job: its status and workflow, references to the query, user, pro and
 * company behind it, when and where it takes place, what is booked, its price, its payment details
 * and its applied promotions. Nested values are other model types, so deserializing one job builds
 * the whole tree in one pass. Duration and price have only getters; the other twelve fields have a
 * getter and a setter. equals compares all fourteen fields null-safely, and toString prints each
 * on its own line.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Gson model of a job (an appointment). Every field starts as null.
 */
@ApiModel(description = "")
public class JobInfos {
  
  @SerializedName("uuid")
  private String uuid = null;
  /**
   * Enum-typed status, which Gson maps by constant name.
   */
  @SerializedName("status")
  private EnumJobStatus status = null;
  /**
   * The workflow is wrapped in an object with an id, so its JSON shape is {"id": ...} rather than
   * a bare string.
   */
  @SerializedName("workflow")
  private GlobalCustomWorkflow workflow = null;
  /**
   * query, user, pro and company each hold only a uuid and a brief map of the linked object, not
   * its full data.
   */
  @SerializedName("query")
  private GlobalExternalObject query = null;
  @SerializedName("user")
  private GlobalExternalObject user = null;
  @SerializedName("pro")
  private GlobalExternalObject pro = null;
  @SerializedName("company")
  private GlobalExternalObject company = null;
  /**
   * Nested date object, compared and printed through its own equals and toString.
   */
  @SerializedName("date")
  private GlobalCustomDate date = null;
  /**
   * Length in minutes.
   */
  @SerializedName("duration")
  private Integer duration = null;
  @SerializedName("location")
  private GlobalCustomAddress location = null;
  @SerializedName("basket")
  private GlobalCustomBasket basket = null;
  /**
   * Set only by deserialization, since there is no setter. It wraps the total in a JobInfosPrice.
   */
  @SerializedName("price")
  private JobInfosPrice price = null;
  /**
   * Payment method and its references, nested one level further in JobInfosPaymentInfosStripe.
   */
  @SerializedName("paymentInfos")
  private JobInfosPaymentInfos paymentInfos = null;
  /**
   * Null, not empty, when the key is absent from the JSON, so callers must check for null before
   * iterating.
   */
  @SerializedName("promotions")
  private List<JobInfosPromotions> promotions = null;

  
  @ApiModelProperty(value = "")
  public String getUuid() {
    return uuid;
  }
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  
  @ApiModelProperty(value = "")
  public EnumJobStatus getStatus() {
    return status;
  }
  public void setStatus(EnumJobStatus status) {
    this.status = status;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomWorkflow getWorkflow() {
    return workflow;
  }
  public void setWorkflow(GlobalCustomWorkflow workflow) {
    this.workflow = workflow;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getQuery() {
    return query;
  }
  public void setQuery(GlobalExternalObject query) {
    this.query = query;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getUser() {
    return user;
  }
  public void setUser(GlobalExternalObject user) {
    this.user = user;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getPro() {
    return pro;
  }
  public void setPro(GlobalExternalObject pro) {
    this.pro = pro;
  }

  
  @ApiModelProperty(value = "")
  public GlobalExternalObject getCompany() {
    return company;
  }
  public void setCompany(GlobalExternalObject company) {
    this.company = company;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomDate getDate() {
    return date;
  }
  public void setDate(GlobalCustomDate date) {
    this.date = date;
  }

  
  @ApiModelProperty(value = "")
  public Integer getDuration() {
    // Returns null when the JSON had no duration. Unboxing that result into an int would throw
    // NullPointerException.
    return duration;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomAddress getLocation() {
    return location;
  }
  public void setLocation(GlobalCustomAddress location) {
    this.location = location;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomBasket getBasket() {
    return basket;
  }
  public void setBasket(GlobalCustomBasket basket) {
    this.basket = basket;
  }

  
  @ApiModelProperty(value = "")
  public JobInfosPrice getPrice() {
    return price;
  }

  
  @ApiModelProperty(value = "")
  public JobInfosPaymentInfos getPaymentInfos() {
    return paymentInfos;
  }
  public void setPaymentInfos(JobInfosPaymentInfos paymentInfos) {
    this.paymentInfos = paymentInfos;
  }

  
  @ApiModelProperty(value = "")
  public List<JobInfosPromotions> getPromotions() {
    // Returns the stored list itself, so changes made through it change this job and its equality.
    return promotions;
  }
  /**
   * Stores the caller's list by reference, without copying it.
   */
  public void setPromotions(List<JobInfosPromotions> promotions) {
    this.promotions = promotions;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    JobInfos jobInfos = (JobInfos) o;
    // Equal only when all fourteen fields match. Each check is null-safe, and nested objects
    // compare through their own equals. For example, two jobs that differ only in one brief entry
    // of user are unequal.
    return (this.uuid == null ? jobInfos.uuid == null : this.uuid.equals(jobInfos.uuid)) &&
        (this.status == null ? jobInfos.status == null : this.status.equals(jobInfos.status)) &&
        (this.workflow == null ? jobInfos.workflow == null : this.workflow.equals(jobInfos.workflow)) &&
        (this.query == null ? jobInfos.query == null : this.query.equals(jobInfos.query)) &&
        (this.user == null ? jobInfos.user == null : this.user.equals(jobInfos.user)) &&
        (this.pro == null ? jobInfos.pro == null : this.pro.equals(jobInfos.pro)) &&
        (this.company == null ? jobInfos.company == null : this.company.equals(jobInfos.company)) &&
        (this.date == null ? jobInfos.date == null : this.date.equals(jobInfos.date)) &&
        (this.duration == null ? jobInfos.duration == null : this.duration.equals(jobInfos.duration)) &&
        (this.location == null ? jobInfos.location == null : this.location.equals(jobInfos.location)) &&
        (this.basket == null ? jobInfos.basket == null : this.basket.equals(jobInfos.basket)) &&
        (this.price == null ? jobInfos.price == null : this.price.equals(jobInfos.price)) &&
        (this.paymentInfos == null ? jobInfos.paymentInfos == null : this.paymentInfos.equals(jobInfos.paymentInfos)) &&
        (this.promotions == null ? jobInfos.promotions == null : this.promotions.equals(jobInfos.promotions));
  }

  @Override
  public String toString()  {
    // Nested objects append through their own toString, so their lines follow the label, and null
    // fields print as "null".
    StringBuilder sb = new StringBuilder();
    sb.append("class JobInfos {\n");
    
    sb.append("  uuid: ").append(uuid).append("\n");
    sb.append("  status: ").append(status).append("\n");
    sb.append("  workflow: ").append(workflow).append("\n");
    sb.append("  query: ").append(query).append("\n");
    sb.append("  user: ").append(user).append("\n");
    sb.append("  pro: ").append(pro).append("\n");
    sb.append("  company: ").append(company).append("\n");
    sb.append("  date: ").append(date).append("\n");
    sb.append("  duration: ").append(duration).append("\n");
    sb.append("  location: ").append(location).append("\n");
    sb.append("  basket: ").append(basket).append("\n");
    sb.append("  price: ").append(price).append("\n");
    sb.append("  paymentInfos: ").append(paymentInfos).append("\n");
    sb.append("  promotions: ").append(promotions).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
