package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The promotion code sent to apply it to a job.
 */
@ApiModel(description = "")
public class JobPromotionInfos {
  
  @SerializedName("promotion")
  private String promotion = null;

  
  @ApiModelProperty(value = "")
  public String getPromotion() {
    return promotion;
  }
  public void setPromotion(String promotion) {
    this.promotion = promotion;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    JobPromotionInfos jobPromotionInfos = (JobPromotionInfos) o;
    return (this.promotion == null ? jobPromotionInfos.promotion == null : this.promotion.equals(jobPromotionInfos.promotion));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (promotion == null ? 0: this.promotion.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class JobPromotionInfos {\n");
    
    sb.append("  promotion: ").append(promotion).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
