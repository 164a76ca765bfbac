/*
 * Gson reads and writes each of the two constants by its exact name.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "")
public enum EnumCompanyCguStatus {
  
  WAITING_FOR_ACCEPTANCE,
  
  ACCEPTED
}
