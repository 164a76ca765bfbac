/*
 * Pairs an integer day with its list of time slots, read from the JSON keys "day" and "slots".
 * Equality, hashing and text output cover both fields and use the slots' own equals and toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class ProPlanningInfosDays {

    /**
     * No range check is made here; whatever integer the JSON holds is stored.
     */
    @SerializedName("day")
    private Integer day = null;

    /**
     * Order of slots is kept as received; the getter returns this same list.
     */
    @SerializedName("slots")
    private List<ProPlanningInfosSlots> slots = null;

  /**
   * 
   * @return day
   **/

    @ApiModelProperty(value = "")
    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

  /**
   * 
   * @return slots
   **/

    @ApiModelProperty(value = "")
    public List<ProPlanningInfosSlots> getSlots() {
        return slots;
    }

    public void setSlots(List<ProPlanningInfosSlots> slots) {
        this.slots = slots;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


        ProPlanningInfosDays proPlanningInfosDays = (ProPlanningInfosDays) o;


        // List.equals compares slots in order, so the same slots listed in another order make two
        // days unequal.
        return (day == null ? proPlanningInfosDays.day == null : day.equals(proPlanningInfosDays.day)) &&
                (slots == null ? proPlanningInfosDays.slots == null : slots.equals(proPlanningInfosDays.slots));
    }

    @Override
    public int hashCode() {
        int _result = 17;
        // With day 1 and slots null the steps give 528, then 16368.
        _result = 31 * _result + (day == null ? 0 : day.hashCode());
        _result = 31 * _result + (slots == null ? 0 : slots.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProPlanningInfosDays {\n");

        sb.append("  day: ").append(day).append("\n");
        sb.append("  slots: ").append(slots).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
