/*
 * Represents two optional addresses, home and job, which Gson binds to the JSON keys of the same
 * names. Both fields start null. equals, hashCode and toString each take in both fields in the
 * same order, home then job, so equal objects always give the same hash and output.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class UserInfosLocations {
  
  @SerializedName("home")
  private GlobalCustomAddress home = null;

  @SerializedName("job")
  private GlobalCustomAddress job = null;

  @ApiModelProperty(value = "")
  public GlobalCustomAddress getHome() {
    return home;
  }
  public void setHome(GlobalCustomAddress home) {
    this.home = home;
  }

  @ApiModelProperty(value = "")
  public GlobalCustomAddress getJob() {
    return job;
  }
  public void setJob(GlobalCustomAddress job) {
    this.job = job;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserInfosLocations userInfosLocations = (UserInfosLocations) o;
    // Both fields must match, and a null matches only a null. The job check runs only after home
    // has already matched.
    return (this.home == null ? userInfosLocations.home == null : this.home.equals(userInfosLocations.home)) &&
        (this.job == null ? userInfosLocations.job == null : this.job.equals(userInfosLocations.job));
  }

  @Override
  public int hashCode() {
    int hashCode = 17;
    // With both fields null the result is (17 * 31 + 0) * 31 + 0 = 16337. Because each step
    // multiplies by 31, swapping home and job between two objects usually changes the hash.
    hashCode = hashCode * 31 + (this.home == null ? 0: this.home.hashCode());
    hashCode = hashCode * 31 + (this.job == null ? 0: this.job.hashCode());
    return hashCode;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserInfosLocations {\n");
    
    sb.append("  home: ").append(home).append("\n");
    // A null address appends the text "null" rather than failing.
    sb.append("  job: ").append(job).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
