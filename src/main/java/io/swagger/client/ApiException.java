package io.swagger.client;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Thrown by the synchronous DefaultApi calls when the server answers with an error status (or a body
 * that does not parse). It is a VolleyError, so networkResponse holds the status code, the headers
 * and the body of the answer.
 */
public class ApiException extends VolleyError {

  public ApiException(NetworkResponse response) {
    super(response);
  }
}
