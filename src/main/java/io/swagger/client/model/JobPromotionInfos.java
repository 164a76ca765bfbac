package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

/**
 * The promotion code sent to apply it to a job.
 */
@ApiModel(description = "")
public class JobPromotionInfos {
  
  @SerializedName("promotion")
  private String promotion = null;

  
  public void setPromotion(String promotion) {
    this.promotion = promotion;
  }
}
