package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Paging position of a page. No caller reads it, so it keeps no keys.
 */
@ApiModel(description = "")
public class PaginationOfTemplatePager {
  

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
    int result = 17;
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PaginationOfTemplatePager {\n");
    
    sb.append("}\n");
    return sb.toString();
  }
}
