/*
 * Address model that can be read from JSON and also built through its setters, combining a GeoJSON
 * point with the parsed parts. equals, hashCode and toString reach into the two nested models, so
 * two addresses match only when the raw text, the point and every part match.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Gson model of an address: the raw text, its GeoJSON point and its parsed parts.
 */
@ApiModel(description = "")
public class GlobalCustomAddress {
  
  @SerializedName("raw")
  private String raw = null;
  @SerializedName("geojson")
  private GlobalCustomAddressGeojson geojson = null;
  @SerializedName("infos")
  private GlobalCustomAddressInfos infos = null;

  
  @ApiModelProperty(value = "")
  public String getRaw() {
    return raw;
  }
  public void setRaw(String raw) {
    this.raw = raw;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomAddressGeojson getGeojson() {
    return geojson;
  }
  public void setGeojson(GlobalCustomAddressGeojson geojson) {
    this.geojson = geojson;
  }

  
  @ApiModelProperty(value = "")
  public GlobalCustomAddressInfos getInfos() {
    return infos;
  }
  public void setInfos(GlobalCustomAddressInfos infos) {
    this.infos = infos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalCustomAddress globalCustomAddress = (GlobalCustomAddress) o;
    // Each field is compared null-safely: both null counts as equal and one null as unequal. raw
    // is compared case-sensitively, so "Main St" and "main st" differ.
    return (this.raw == null ? globalCustomAddress.raw == null : this.raw.equals(globalCustomAddress.raw)) &&
        (this.geojson == null ? globalCustomAddress.geojson == null : this.geojson.equals(globalCustomAddress.geojson)) &&
        (this.infos == null ? globalCustomAddress.infos == null : this.infos.equals(globalCustomAddress.infos));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Uses the usual 31-multiplier fold: with all three fields null the result is 17·31·31·31 =
    // 506447. Nested hashes feed in, so changing geojson after putting the address in a HashSet
    // makes it unfindable there.
    result = 31 * result + (raw == null ? 0: this.raw.hashCode());
    result = 31 * result + (geojson == null ? 0: this.geojson.hashCode());
    result = 31 * result + (infos == null ? 0: this.infos.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalCustomAddress {\n");
    
    sb.append("  raw: ").append(raw).append("\n");
    sb.append("  geojson: ").append(geojson).append("\n");
    sb.append("  infos: ").append(infos).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
