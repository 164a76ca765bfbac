/*
 * Groups a company's images as parsed by Gson: one main image, a list of secondary images, and a
 * gallery of named image lists. Equals and hashCode combine all three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

@ApiModel(description = "")
public class CompanyInfosImages {
  
  @SerializedName("main")
  private GlobalCustomImage main = null;
  /**
   * Order matters for equality, because comparison goes through List.equals.
   */
  @SerializedName("secondaries")
  private List<GlobalCustomImage> secondaries = null;
  /**
   * Each key names a list of images. Key order does not affect Map.equals, but the order inside
   * each list does.
   */
  @SerializedName("gallery")
  private Map<String, List<GlobalCustomImage>> gallery = null;

  
  @ApiModelProperty(value = "")
  public GlobalCustomImage getMain() {
    return main;
  }
  public void setMain(GlobalCustomImage main) {
    this.main = main;
  }

  
  @ApiModelProperty(value = "")
  public List<GlobalCustomImage> getSecondaries() {
    return secondaries;
  }
  public void setSecondaries(List<GlobalCustomImage> secondaries) {
    this.secondaries = secondaries;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, List<GlobalCustomImage>> getGallery() {
    return gallery;
  }
  public void setGallery(Map<String, List<GlobalCustomImage>> gallery) {
    this.gallery = gallery;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CompanyInfosImages companyInfosImages = (CompanyInfosImages) o;
    // A null field matches only another null. For non-null fields, the result depends on
    // GlobalCustomImage's equals.
    return (this.main == null ? companyInfosImages.main == null : this.main.equals(companyInfosImages.main)) &&
        (this.secondaries == null ? companyInfosImages.secondaries == null : this.secondaries.equals(companyInfosImages.secondaries)) &&
        (this.gallery == null ? companyInfosImages.gallery == null : this.gallery.equals(companyInfosImages.gallery));
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals. When all are null the result is 17×31³ = 506447.
    int result = 17;
    result = 31 * result + (main == null ? 0: this.main.hashCode());
    result = 31 * result + (secondaries == null ? 0: this.secondaries.hashCode());
    result = 31 * result + (gallery == null ? 0: this.gallery.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanyInfosImages {\n");
    
    sb.append("  main: ").append(main).append("\n");
    sb.append("  secondaries: ").append(secondaries).append("\n");
    sb.append("  gallery: ").append(gallery).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
