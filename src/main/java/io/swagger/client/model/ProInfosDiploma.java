/*
 * Pairs an image object and a date object read from the JSON keys "image" and "date". Equality,
 * hashing and text output all cover both fields and rely on those two types' own equals, hashCode
 * and toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class ProInfosDiploma {

    /**
     * Null when absent from the JSON; compared by GlobalCustomImage's equals.
     */
    @SerializedName("image")
    private GlobalCustomImage image = null;

    @SerializedName("date")
    private GlobalCustomDate date = null;

  /**
   * 
   * @return image
   **/

    @ApiModelProperty(value = "")
    public GlobalCustomImage getImage() {
        return image;
    }

    public void setImage(GlobalCustomImage image) {
        this.image = image;
    }

  /**
   * 
   * @return date
   **/

    @ApiModelProperty(value = "")
    public GlobalCustomDate getDate() {
        return date;
    }

    public void setDate(GlobalCustomDate date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


        ProInfosDiploma proInfosDiploma = (ProInfosDiploma) o;


        // Both fields must match; for each, two nulls count as equal and a null never equals a
        // non-null.
        return (image == null ? proInfosDiploma.image == null : image.equals(proInfosDiploma.image)) &&
                (date == null ? proInfosDiploma.date == null : date.equals(proInfosDiploma.date));
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 16337; each non-null field adds its own hash at its
        // step.
        int _result = 17;
        _result = 31 * _result + (image == null ? 0 : image.hashCode());
        _result = 31 * _result + (date == null ? 0 : date.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProInfosDiploma {\n");

        // A null image or date prints as null.
        sb.append("  image: ").append(image).append("\n");
        sb.append("  date: ").append(date).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
