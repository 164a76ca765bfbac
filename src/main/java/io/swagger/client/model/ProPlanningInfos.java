package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * A pro's planning: the first day as yyyyMMdd and the slots of each day from it.
 */
@ApiModel(description = "")
public class ProPlanningInfos {
  
  @SerializedName("dateBegin")
  private String dateBegin = null;
  @SerializedName("days")
  private List<ProPlanningInfosDays> days = null;

  
  @ApiModelProperty(value = "")
  public String getDateBegin() {
    return dateBegin;
  }
  public void setDateBegin(String dateBegin) {
    this.dateBegin = dateBegin;
  }

  
  @ApiModelProperty(value = "")
  public List<ProPlanningInfosDays> getDays() {
    return days;
  }
  public void setDays(List<ProPlanningInfosDays> days) {
    this.days = days;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProPlanningInfos proPlanningInfos = (ProPlanningInfos) o;
    return (this.dateBegin == null ? proPlanningInfos.dateBegin == null : this.dateBegin.equals(proPlanningInfos.dateBegin)) &&
        (this.days == null ? proPlanningInfos.days == null : this.days.equals(proPlanningInfos.days));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (dateBegin == null ? 0: this.dateBegin.hashCode());
    result = 31 * result + (days == null ? 0: this.days.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProPlanningInfos {\n");
    
    sb.append("  dateBegin: ").append(dateBegin).append("\n");
    sb.append("  days: ").append(days).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
