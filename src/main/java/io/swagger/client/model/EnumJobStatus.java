/*
 * Eleven job states; Gson maps each constant by its exact name, so renaming one changes the JSON.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "")
public enum EnumJobStatus {
  
  NEW,
  
  USER_ACCEPTED,
  
  USER_REFUSED,
  
  USER_CANCELED,
  
  PRO_ACCEPTED,
  
  PRO_REFUSED,
  
  PRO_CANCELED,
  
  DONE,
  
  DONE_AND_RATED,
  
  DRAFT,
  
  EXPIRED
}
