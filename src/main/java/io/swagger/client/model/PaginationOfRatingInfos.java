/*
 * Carries one page of rating entries: the total and pager from PaginationOfTemplate plus a typed
 * list of RatingInfos. The overridden accessors work on the inherited public fields, so reading
 * through the parent type or this type gives the same values. Equality and hashing follow the
 * parent's pattern with results added as a third field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class PaginationOfRatingInfos extends PaginationOfTemplate {

    /**
     * Mapped from the JSON key "results"; the getter returns this same list reference, so changes
     * made to it alter equals and hashCode of this page.
     */
    @SerializedName("results")
    private List<RatingInfos> results = null;

  /**
   * 
   * @return total
   **/

    @Override
    @ApiModelProperty(value = "")
    public Integer getTotal() {
        return total;
    }

    @Override
    public void setTotal(Integer total) {
        this.total = total;
    }

  /**
   * 
   * @return pager
   **/

    @Override
    @ApiModelProperty(value = "")
    public PaginationOfTemplatePager getPager() {
        return pager;
    }

    @Override
    public void setPager(PaginationOfTemplatePager pager) {
        this.pager = pager;
    }

  /**
   * 
   * @return results
   **/

    @ApiModelProperty(value = "")
    public List<RatingInfos> getResults() {
        return results;
    }

    public void setResults(List<RatingInfos> results) {
        this.results = results;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A subclass-sensitive check: a PaginationOfTemplate holding equal total and pager is
        // still not equal to this object.
        if (o == null || getClass() != o.getClass()) return false;


        PaginationOfRatingInfos paginationOfRatingInfos = (PaginationOfRatingInfos) o;


        // Each field pair is equal when both are null or when equals holds on the non-null side;
        // all three must match.
        return (total == null ? paginationOfRatingInfos.total == null : total.equals(paginationOfRatingInfos.total)) &&
                (pager == null ? paginationOfRatingInfos.pager == null : pager.equals(paginationOfRatingInfos.pager)) &&
                (results == null ? paginationOfRatingInfos.results == null : results.equals(paginationOfRatingInfos.results));
    }

    @Override
    public int hashCode() {
        // Example: total 3, pager and results null gives 17, then 530, then 16430, then 509330.
        int _result = 17;
        _result = 31 * _result + (total == null ? 0 : total.hashCode());
        _result = 31 * _result + (pager == null ? 0 : pager.hashCode());
        _result = 31 * _result + (results == null ? 0 : results.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class PaginationOfRatingInfos {\n");

        // Embeds the parent's own block, whose total and pager lines repeat those printed below.
        sb.append("  " + super.toString()).append("\n");
        sb.append("  total: ").append(total).append("\n");
        sb.append("  pager: ").append(pager).append("\n");
        sb.append("  results: ").append(results).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
