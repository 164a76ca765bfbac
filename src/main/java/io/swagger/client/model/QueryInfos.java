/*
 * Describes one query with its uuid, domain, user, workflow, comment and criteria, each mapped to
 * the JSON key of the same name. All six fields are independent and null until set or read from
 * JSON. equals and hashCode cover every field in declaration order, delegating to each nested
 * type's own methods, and toString prints them in that order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class QueryInfos {

    /**
     * Kept as a plain string; no format check is made.
     */
    @SerializedName("uuid")
    private String uuid = null;

    /**
     * Same type as user, so the two can hold equal objects and are told apart only by field.
     */
    @SerializedName("domain")
    private GlobalExternalObject domain = null;

    @SerializedName("user")
    private GlobalExternalObject user = null;

    /**
     * Compared through GlobalCustomWorkflow's own equals.
     */
    @SerializedName("workflow")
    private GlobalCustomWorkflow workflow = null;

    @SerializedName("comment")
    private String comment = null;

    /**
     * Holds the query's QueryInfosCriteria object; it is compared and printed as one value.
     */
    @SerializedName("criteria")
    private QueryInfosCriteria criteria = null;

  /**
   * 
   * @return uuid
   **/

    @ApiModelProperty(value = "")
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

  /**
   * 
   * @return domain
   **/

    @ApiModelProperty(value = "")
    public GlobalExternalObject getDomain() {
        return domain;
    }

    public void setDomain(GlobalExternalObject domain) {
        this.domain = domain;
    }

  /**
   * 
   * @return user
   **/

    @ApiModelProperty(value = "")
    public GlobalExternalObject getUser() {
        return user;
    }

    public void setUser(GlobalExternalObject user) {
        this.user = user;
    }

  /**
   * 
   * @return workflow
   **/

    @ApiModelProperty(value = "")
    public GlobalCustomWorkflow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(GlobalCustomWorkflow workflow) {
        this.workflow = workflow;
    }

  /**
   * 
   * @return comment
   **/

    @ApiModelProperty(value = "")
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

  /**
   * 
   * @return criteria
   **/

    @ApiModelProperty(value = "")
    public QueryInfosCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(QueryInfosCriteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any class other than QueryInfos itself, subclasses included, makes the objects unequal.
        if (o == null || getClass() != o.getClass()) return false;


        QueryInfos queryInfos = (QueryInfos) o;


        // All six pairs must match; each pair is equal when both are null or equals holds, and
        // evaluation stops at the first mismatch.
        return (uuid == null ? queryInfos.uuid == null : uuid.equals(queryInfos.uuid)) &&
                (domain == null ? queryInfos.domain == null : domain.equals(queryInfos.domain)) &&
                (user == null ? queryInfos.user == null : user.equals(queryInfos.user)) &&
                (workflow == null ? queryInfos.workflow == null : workflow.equals(queryInfos.workflow)) &&
                (comment == null ? queryInfos.comment == null : comment.equals(queryInfos.comment)) &&
                (criteria == null ? queryInfos.criteria == null : criteria.equals(queryInfos.criteria));
    }

    @Override
    public int hashCode() {
        // The int arithmetic wraps on overflow: with all six fields null the result is 17 times 31
        // to the sixth, which wraps to -2092306607.
        int _result = 17;
        _result = 31 * _result + (uuid == null ? 0 : uuid.hashCode());
        _result = 31 * _result + (domain == null ? 0 : domain.hashCode());
        _result = 31 * _result + (user == null ? 0 : user.hashCode());
        _result = 31 * _result + (workflow == null ? 0 : workflow.hashCode());
        _result = 31 * _result + (comment == null ? 0 : comment.hashCode());
        _result = 31 * _result + (criteria == null ? 0 : criteria.hashCode());
        return _result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class QueryInfos {\n");

        // Nested objects print through their own toString, and null fields print as null.
        sb.append("  uuid: ").append(uuid).append("\n");
        sb.append("  domain: ").append(domain).append("\n");
        sb.append("  user: ").append(user).append("\n");
        sb.append("  workflow: ").append(workflow).append("\n");
        sb.append("  comment: ").append(comment).append("\n");
        sb.append("  criteria: ").append(criteria).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
