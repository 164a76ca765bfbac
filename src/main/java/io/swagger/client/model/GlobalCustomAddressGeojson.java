/*
 * Point model whose equality and hash cover both type and coordinates, though only the coordinates
 * can be read back; type can only be set. Two points match only when both fields match.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

/**
 * GeoJSON point. Every reader and writer of this app keeps the coordinates as [lat, lon], not
 * GeoJSON's [lon, lat].
 */
@ApiModel(description = "")
public class GlobalCustomAddressGeojson {
  
  /**
   * Gson writes the constant's name, so the value on the wire is "Point".
   */
  public enum TypeEnum {
    Point
  }

  @SerializedName("type")
  private TypeEnum type = null;
  /**
   * The list length is not checked. BigDecimal equality counts scale, so [48.85, 2.35] and
   * [48.850, 2.35] make unequal points.
   */
  @SerializedName("coordinates")
  private List<BigDecimal> coordinates = null;

  
  public void setType(TypeEnum type) {
    this.type = type;
  }

  
  @ApiModelProperty(value = "")
  public List<BigDecimal> getCoordinates() {
    return coordinates;
  }
  public void setCoordinates(List<BigDecimal> coordinates) {
    this.coordinates = coordinates;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomAddressGeojson globalCustomAddressGeojson = (GlobalCustomAddressGeojson) o;
    // type compares by enum identity, and coordinates by List.equals, element by element in order.
    return (this.type == null ? globalCustomAddressGeojson.type == null : this.type.equals(globalCustomAddressGeojson.type)) &&
        (this.coordinates == null ? globalCustomAddressGeojson.coordinates == null : this.coordinates.equals(globalCustomAddressGeojson.coordinates));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Enum.hashCode is Object's identity hash, so the result changes between JVM runs when type is
    // set; don't persist it.
    result = 31 * result + (type == null ? 0: this.type.hashCode());
    result = 31 * result + (coordinates == null ? 0: this.coordinates.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomAddressGeojson {\n");
    
    sb.append("  type: ").append(type).append("\n");
    sb.append("  coordinates: ").append(coordinates).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
