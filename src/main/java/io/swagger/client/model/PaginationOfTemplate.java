/*
 * Holds the total and pager fields that the typed pagination classes share and serialize under the
 * JSON keys "total" and "pager". Subclasses read and write these public fields directly and add
 * their own results list. equals, hashCode and toString here cover only these two fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class PaginationOfTemplate {

    /**
     * Public so subclasses and their overrides can use it directly; null until set or filled from
     * JSON.
     */
    @SerializedName("total")
    public Integer total = null;

    @SerializedName("pager")
    public PaginationOfTemplatePager pager = null;

  /**
   * 
   * @return total
   **/

    @ApiModelProperty(value = "")
    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

  /**
   * 
   * @return pager
   **/

    @ApiModelProperty(value = "")
    public PaginationOfTemplatePager getPager() {
        return pager;
    }

    public void setPager(PaginationOfTemplatePager pager) {
        this.pager = pager;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Since getClass must match exactly, a subclass instance with equal total and pager is not
        // equal to this object, which keeps equals symmetric with the subclasses' versions.
        if (o == null || getClass() != o.getClass()) return false;


        PaginationOfTemplate paginationOfTemplate = (PaginationOfTemplate) o;


        return (total == null ? paginationOfTemplate.total == null : total.equals(paginationOfTemplate.total)) &&
                (pager == null ? paginationOfTemplate.pager == null : pager.equals(paginationOfTemplate.pager));
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 16337; total 2 with pager null gives 529, then
        // 16399.
        int _result = 17;
        _result = 31 * _result + (total == null ? 0 : total.hashCode());
        _result = 31 * _result + (pager == null ? 0 : pager.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class PaginationOfTemplate {\n");

        // A null field prints as the text null, because StringBuilder.append writes null that way.
        sb.append("  total: ").append(total).append("\n");
        sb.append("  pager: ").append(pager).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
