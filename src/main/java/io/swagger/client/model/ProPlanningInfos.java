/*
 * Gson model of a pro's planning: a begin date string and a list of per-day entries, with getters
 * only. toString prints both fields.
 */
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
  
  /**
   * Kept as a String; nothing here parses or checks it.
   */
  @SerializedName("dateBegin")
  private String dateBegin = null;
  /**
   * Keeps the JSON order, and is null when the key is absent.
   */
  @SerializedName("days")
  private List<ProPlanningInfosDays> days = null;

  
  @ApiModelProperty(value = "")
  public String getDateBegin() {
    return dateBegin;
  }

  
  @ApiModelProperty(value = "")
  public List<ProPlanningInfosDays> getDays() {
    return days;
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
