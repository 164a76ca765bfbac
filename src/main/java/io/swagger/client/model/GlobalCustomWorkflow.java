package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The workflow of a query or job, given by its id.
 */
@ApiModel(description = "")
public class GlobalCustomWorkflow {
  
  /**
   * Gson writes and reads the constants by name, so these lower-case names are the wire values.
   */
  public enum EnumWorkflow {
    single_quotation, no_workflow, brinerex_user_selection
  }

  @SerializedName("id")
  private EnumWorkflow id = null;

  
  @ApiModelProperty(value = "")
  public EnumWorkflow getId() {
    return id;
  }
  public void setId(EnumWorkflow id) {
    this.id = id;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomWorkflow globalCustomWorkflow = (GlobalCustomWorkflow) o;
    return (this.id == null ? globalCustomWorkflow.id == null : this.id.equals(globalCustomWorkflow.id));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (id == null ? 0: this.id.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomWorkflow {\n");
    
    sb.append("  id: ").append(id).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
