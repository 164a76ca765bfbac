/*
 * Carries one page of query results as read from JSON by Gson: the inherited total and pager plus
 * a typed results list. The total and pager getters and setters override the parent's but read and
 * write the same inherited public fields, so a value set through either type is seen by both.
 * equals, hashCode and toString each cover all three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class PaginationOfQueryResultInfos extends PaginationOfTemplate {

    /**
     * Gson fills this from the "results" key and leaves it null when the key is absent; equals
     * treats null and an empty list as different.
     */
    @SerializedName("results")
    private List<QueryResultInfos> results = null;

  /**
   * 
   * @return total
   **/

    @Override
    @ApiModelProperty(value = "")
    public Integer getTotal() {
        // Returns the public field declared in PaginationOfTemplate, the same value the parent
        // getter would give.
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
    public List<QueryResultInfos> getResults() {
        return results;
    }

    public void setResults(List<QueryResultInfos> results) {
        this.results = results;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared rather than instanceof, an instance never equals a plain
        // PaginationOfTemplate, even with the same total and pager.
        if (o == null || getClass() != o.getClass()) return false;


        PaginationOfQueryResultInfos paginationOfQueryResultInfos = (PaginationOfQueryResultInfos) o;


        // List.equals compares element by element in order, so the same results in another order
        // make the pages unequal.
        return (total == null ? paginationOfQueryResultInfos.total == null : total.equals(paginationOfQueryResultInfos.total)) &&
                (pager == null ? paginationOfQueryResultInfos.pager == null : pager.equals(paginationOfQueryResultInfos.pager)) &&
                (results == null ? paginationOfQueryResultInfos.results == null : results.equals(paginationOfQueryResultInfos.results));
    }

    @Override
    public int hashCode() {
        // With all three fields null the steps give 527, then 16337, then 506447; a null field
        // adds 0 at its step.
        int _result = 17;
        _result = 31 * _result + (total == null ? 0 : total.hashCode());
        _result = 31 * _result + (pager == null ? 0 : pager.hashCode());
        _result = 31 * _result + (results == null ? 0 : results.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class PaginationOfQueryResultInfos {\n");

        // The parent's block is nested first, so total and pager appear twice in the text.
        sb.append("  " + super.toString()).append("\n");
        sb.append("  total: ").append(total).append("\n");
        sb.append("  pager: ").append(pager).append("\n");
        sb.append("  results: ").append(results).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
