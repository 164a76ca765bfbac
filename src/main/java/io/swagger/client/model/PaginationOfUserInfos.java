/*
 * Carries one page of user entries: the inherited total and pager plus a typed list of UserInfos.
 * The overriding accessors go to the same public fields as the parent's, so both views stay in
 * step. Equality, hashing and text output each take in total, pager and results in that order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class PaginationOfUserInfos extends PaginationOfTemplate {

    /**
     * Filled by Gson from "results"; the setter stores the given reference as is.
     */
    @SerializedName("results")
    private List<UserInfos> results = null;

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
    public List<UserInfos> getResults() {
        return results;
    }

    public void setResults(List<UserInfos> results) {
        this.results = results;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An instance of any other class, including the parent, makes this return false before the
        // cast below.
        if (o == null || getClass() != o.getClass()) return false;


        PaginationOfUserInfos paginationOfUserInfos = (PaginationOfUserInfos) o;


        // A page with a null results list never equals one with an empty list, since the null
        // branch requires the other side to be null too.
        return (total == null ? paginationOfUserInfos.total == null : total.equals(paginationOfUserInfos.total)) &&
                (pager == null ? paginationOfUserInfos.pager == null : pager.equals(paginationOfUserInfos.pager)) &&
                (results == null ? paginationOfUserInfos.results == null : results.equals(paginationOfUserInfos.results));
    }

    @Override
    public int hashCode() {
        // With every field null the sequence is 527, 16337, 506447; the order of the three steps
        // matters, so swapping two fields changes the result.
        int _result = 17;
        _result = 31 * _result + (total == null ? 0 : total.hashCode());
        _result = 31 * _result + (pager == null ? 0 : pager.hashCode());
        _result = 31 * _result + (results == null ? 0 : results.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class PaginationOfUserInfos {\n");

        // The parent's text block is nested here, so total and pager are printed twice.
        sb.append("  " + super.toString()).append("\n");
        sb.append("  total: ").append(total).append("\n");
        sb.append("  pager: ").append(pager).append("\n");
        sb.append("  results: ").append(results).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
