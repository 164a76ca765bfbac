/*
 * Holds three rating figures read from JSON as BigDecimal values. The three are stored
 * independently; nothing here derives the average from the count or the total, so a caller must
 * keep them consistent. Equality and hashing use BigDecimal's own equals and hashCode.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

@ApiModel(description = "")
public class ProInfosRatings {

    /**
     * BigDecimal keeps the exact decimal text from JSON, including its scale.
     */
    @SerializedName("numberOfRatings")
    private BigDecimal numberOfRatings = null;

    @SerializedName("totalRatings")
    private BigDecimal totalRatings = null;

    /**
     * Stored as given; setting it does not touch the other two fields.
     */
    @SerializedName("globalAverage")
    private BigDecimal globalAverage = null;

  /**
   * 
   * @return numberOfRatings
   **/

    @ApiModelProperty(value = "")
    public BigDecimal getNumberOfRatings() {
        return numberOfRatings;
    }

    public void setNumberOfRatings(BigDecimal numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

  /**
   * 
   * @return totalRatings
   **/

    @ApiModelProperty(value = "")
    public BigDecimal getTotalRatings() {
        return totalRatings;
    }

    public void setTotalRatings(BigDecimal totalRatings) {
        this.totalRatings = totalRatings;
    }

  /**
   * 
   * @return globalAverage
   **/

    @ApiModelProperty(value = "")
    public BigDecimal getGlobalAverage() {
        return globalAverage;
    }

    public void setGlobalAverage(BigDecimal globalAverage) {
        this.globalAverage = globalAverage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


        ProInfosRatings proInfosRatings = (ProInfosRatings) o;


        // BigDecimal.equals also compares scale, so 4.5 and 4.50 make two otherwise identical
        // objects unequal.
        return (numberOfRatings == null ? proInfosRatings.numberOfRatings == null : numberOfRatings.equals(proInfosRatings.numberOfRatings)) &&
                (totalRatings == null ? proInfosRatings.totalRatings == null : totalRatings.equals(proInfosRatings.totalRatings)) &&
                (globalAverage == null ? proInfosRatings.globalAverage == null : globalAverage.equals(proInfosRatings.globalAverage));
    }

    @Override
    public int hashCode() {
        // With all three null the result is 506447; since BigDecimal's hash also depends on scale,
        // it agrees with equals.
        int _result = 17;
        _result = 31 * _result + (numberOfRatings == null ? 0 : numberOfRatings.hashCode());
        _result = 31 * _result + (totalRatings == null ? 0 : totalRatings.hashCode());
        _result = 31 * _result + (globalAverage == null ? 0 : globalAverage.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProInfosRatings {\n");

        // Each value prints through BigDecimal.toString, which can use exponent notation for some
        // scales.
        sb.append("  numberOfRatings: ").append(numberOfRatings).append("\n");
        sb.append("  totalRatings: ").append(totalRatings).append("\n");
        sb.append("  globalAverage: ").append(globalAverage).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
