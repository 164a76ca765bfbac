/*
 * Wraps a single optional integer read from the JSON key "radius", with value-based equality,
 * hashing and text output over that one field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class ProInfosConstraints {

    /**
     * Null when the key is missing from the JSON or never set.
     */
    @SerializedName("radius")
    private Integer radius = null;

  /**
   * 
   * @return radius
   **/

    @ApiModelProperty(value = "")
    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


        ProInfosConstraints proInfosConstraints = (ProInfosConstraints) o;


        // Two instances with null radius are equal; otherwise Integer.equals compares the values.
        return (radius == null ? proInfosConstraints.radius == null : radius.equals(proInfosConstraints.radius));
    }

    @Override
    public int hashCode() {
        // Null radius gives 527; radius 5 gives 532, because Integer.hashCode is the value itself.
        int _result = 17;
        _result = 31 * _result + (radius == null ? 0 : radius.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProInfosConstraints {\n");

        sb.append("  radius: ").append(radius).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
