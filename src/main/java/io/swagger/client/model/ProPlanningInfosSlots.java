/*
 * Holds a begin and end time as raw strings from the JSON keys "time_begin" and "time_end". No
 * parsing or ordering check is made, and equality compares the text exactly.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class ProPlanningInfosSlots {

    /**
     * Stored as the raw string; nothing checks its format or that it precedes timeEnd.
     */
    @SerializedName("time_begin")
    private String timeBegin = null;

    @SerializedName("time_end")
    private String timeEnd = null;

  /**
   * 
   * @return timeBegin
   **/

    @ApiModelProperty(value = "")
    public String getTimeBegin() {
        return timeBegin;
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

  /**
   * 
   * @return timeEnd
   **/

    @ApiModelProperty(value = "")
    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


        ProPlanningInfosSlots proPlanningInfosSlots = (ProPlanningInfosSlots) o;


        // String.equals is case-sensitive and exact, so two spellings of the same time are
        // unequal.
        return (timeBegin == null ? proPlanningInfosSlots.timeBegin == null : timeBegin.equals(proPlanningInfosSlots.timeBegin)) &&
                (timeEnd == null ? proPlanningInfosSlots.timeEnd == null : timeEnd.equals(proPlanningInfosSlots.timeEnd));
    }

    @Override
    public int hashCode() {
        int _result = 17;
        // With both fields null the result is 16337; the begin value enters first, so swapping
        // begin and end changes the hash.
        _result = 31 * _result + (timeBegin == null ? 0 : timeBegin.hashCode());
        _result = 31 * _result + (timeEnd == null ? 0 : timeEnd.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProPlanningInfosSlots {\n");

        // The times print exactly as stored.
        sb.append("  timeBegin: ").append(timeBegin).append("\n");
        sb.append("  timeEnd: ").append(timeEnd).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
