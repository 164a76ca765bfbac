/*
 * Model with no fields: any JSON object deserializes to an empty instance, and every instance
 * equals every other instance of this exact class.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Gson model of a company's contact details.
 */
@ApiModel(description = "")
public class CompanyInfosContact {
  

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // With no fields, the hash is the seed 17 for every instance, which agrees with equals
    // treating all instances as equal.
    int result = 17;
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanyInfosContact {\n");
    
    sb.append("}\n");
    return sb.toString();
  }
}
