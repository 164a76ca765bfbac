package io.swagger.client.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.swagger.client.ApiException;
import io.swagger.client.model.AccountInfos;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.JobPromotionInfos;
import io.swagger.client.model.PaginationOfCompanyInfos;
import io.swagger.client.model.PaginationOfDomainCategoryInfos;
import io.swagger.client.model.PaginationOfDomainServiceInfos;
import io.swagger.client.model.PaginationOfJobInfos;
import io.swagger.client.model.PaginationOfProInfos;
import io.swagger.client.model.PaginationOfProOfferInfos;
import io.swagger.client.model.PaginationOfQueryInfos;
import io.swagger.client.model.PaginationOfQueryResultInfos;
import io.swagger.client.model.PaginationOfRatingInfos;
import io.swagger.client.model.ProInfos;
import io.swagger.client.model.ProOfferInfos;
import io.swagger.client.model.ProPlanningInfos;
import io.swagger.client.model.QueryInfos;
import io.swagger.client.model.RatingInfos;
import io.swagger.client.model.UserInfos;

/**
 * The REST API of the app over Volley. Every operation sends its token as the Authorization header
 * and its language as Accept-Language (each left out when null), its model argument as a JSON body
 * made by Gson, and its other arguments as path or query parameters (null ones left out). The
 * answer is parsed by Gson into the return type.
 *
 * The asynchronous forms deliver to their listeners on the main thread; the synchronous forms block
 * the calling thread (never the main one) and throw an ApiException, which carries the answer, when
 * the server answers with an error.
 */
public class DefaultApi {

  private static final int TIMEOUT_SECONDS = 30;
  private static final Gson GSON = new Gson();
  private static RequestQueue asyncQueue;
  private static RequestQueue syncQueue;

  private String basePath = "https://api.app.example/v1";

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  /**
   * Two shared queues, built without a Context: the one of the asynchronous calls delivers on the
   * main thread, the one of the synchronous calls on its own network thread, so that a blocked
   * caller never waits for the main thread.
   */
  private static synchronized RequestQueue queue(boolean sync) {
    if (asyncQueue == null) {
      asyncQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
      asyncQueue.start();
      syncQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 4,
          new ExecutorDelivery(new Executor() {
            @Override
            public void execute(Runnable command) {
              command.run();
            }
          }));
      syncQueue.start();
    }
    return sync ? syncQueue : asyncQueue;
  }

  private static String enc(String value) {
    try {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Builds and queues one request. query holds name/value pairs; a String return type takes the raw
   * body. Volley hands an error status to the error listener as a VolleyError with its answer.
   */
  private <T> void send(boolean sync, int method, String path, final Object body, final String authorization,
      final String acceptLanguage, final Type type, final Response.Listener<T> listener,
      Response.ErrorListener errorListener, String... query) {
    StringBuilder url = new StringBuilder(basePath).append(path);
    char separator = '?';
    for (int i = 0; i < query.length; i += 2) {
      if (query[i + 1] != null) {
        url.append(separator).append(query[i]).append('=').append(enc(query[i + 1]));
        separator = '&';
      }
    }
    Request<T> request = new Request<T>(method, url.toString(), errorListener) {
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (authorization != null) headers.put("Authorization", authorization);
        if (acceptLanguage != null) headers.put("Accept-Language", acceptLanguage);
        return headers;
      }

      @Override
      public String getBodyContentType() {
        return "application/json; charset=utf-8";
      }

      @Override
      public byte[] getBody() {
        return body == null ? null : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
      }

      @Override
      @SuppressWarnings("unchecked")
      protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
          String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
          T result = type == String.class ? (T) text : (T) GSON.fromJson(text, type);
          return Response.success(result, null);
        } catch (UnsupportedEncodingException | JsonParseException e) {
          return Response.error(new ParseError(response));
        }
      }

      @Override
      protected void deliverResponse(T response) {
        listener.onResponse(response);
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_SECONDS * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    request.setShouldCache(false);
    queue(sync).add(request);
  }

  /** The synchronous form of send: waits for the answer, and throws it as an ApiException if it is an error. */
  private <T> T call(int method, String path, Object body, String authorization, String acceptLanguage, Type type,
      String... query) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    RequestFuture<T> future = RequestFuture.newFuture();
    send(true, method, path, body, authorization, acceptLanguage, type, future, future, query);
    try {
      return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      if (e.getCause() instanceof VolleyError && ((VolleyError) e.getCause()).networkResponse != null) {
        throw new ApiException(((VolleyError) e.getCause()).networkResponse);
      }
      throw e;
    }
  }

  private static final int GET = Request.Method.GET;
  private static final int POST = Request.Method.POST;
  private static final int PUT = Request.Method.PUT;
  private static final int DELETE = Request.Method.DELETE;

  // Account and users

  public void getAccount(String accessToken, String acceptLanguage, String authorization,
      Response.Listener<AccountInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/account", null, authorization, acceptLanguage, AccountInfos.class, listener, errorListener,
        "accessToken", accessToken);
  }

  public void getUser(String userUuid, String authorization, String acceptLanguage,
      Response.Listener<UserInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/users/" + enc(userUuid), null, authorization, acceptLanguage, UserInfos.class, listener, errorListener);
  }

  public GlobalExternalObject updateUser(String userUuid, String authorization, UserInfos body, String acceptLanguage)
      throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(PUT, "/users/" + enc(userUuid), body, authorization, acceptLanguage, GlobalExternalObject.class);
  }

  public void updateUser(String userUuid, String authorization, UserInfos body, String acceptLanguage,
      Response.Listener<GlobalExternalObject> listener, Response.ErrorListener errorListener) {
    send(false, PUT, "/users/" + enc(userUuid), body, authorization, acceptLanguage, GlobalExternalObject.class, listener, errorListener);
  }

  // Companies, domain, ratings

  public CompanyInfos getCompany(String companyUuid, String acceptLanguage, String authorization)
      throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(GET, "/companies/" + enc(companyUuid), null, authorization, acceptLanguage, CompanyInfos.class);
  }

  public void getCompany(String companyUuid, String acceptLanguage, String authorization,
      Response.Listener<CompanyInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/companies/" + enc(companyUuid), null, authorization, acceptLanguage, CompanyInfos.class, listener, errorListener);
  }

  public void getAllCompanies(String deleted, String authorization, String offset, String partner, String limit,
      String acceptLanguage, String domain, String sort, String active,
      Response.Listener<PaginationOfCompanyInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/companies", null, authorization, acceptLanguage, PaginationOfCompanyInfos.class, listener, errorListener,
        "deleted", deleted, "offset", offset, "partner", partner, "limit", limit, "domain", domain, "sort", sort, "active", active);
  }

  public PaginationOfDomainCategoryInfos getAllDomainCategories(String domain, String parent, String deleted, String search,
      String authorization, String offset, String limit, String acceptLanguage, String sort, String active)
      throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(GET, "/categories", null, authorization, acceptLanguage, PaginationOfDomainCategoryInfos.class,
        "domain", domain, "parent", parent, "deleted", deleted, "search", search, "offset", offset, "limit", limit,
        "sort", sort, "active", active);
  }

  public PaginationOfDomainServiceInfos getAllDomainServices(String domain, String category, String deleted,
      String authorization, String offset, String limit, String acceptLanguage, String sort, String active)
      throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(GET, "/services", null, authorization, acceptLanguage, PaginationOfDomainServiceInfos.class,
        "domain", domain, "category", category, "deleted", deleted, "offset", offset, "limit", limit, "sort", sort,
        "active", active);
  }

  public PaginationOfRatingInfos getAllRatings(String authorization, String deleted, String pro, String company, String user,
      String offset, String limit, String job, String acceptLanguage, String type, String sort)
      throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(GET, "/ratings", null, authorization, acceptLanguage, PaginationOfRatingInfos.class,
        "deleted", deleted, "pro", pro, "company", company, "user", user, "offset", offset, "limit", limit, "job", job,
        "type", type, "sort", sort);
  }

  public void getAllRatings(String authorization, String deleted, String pro, String company, String user,
      String offset, String limit, String job, String acceptLanguage, String type, String sort,
      Response.Listener<PaginationOfRatingInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/ratings", null, authorization, acceptLanguage, PaginationOfRatingInfos.class, listener, errorListener,
        "deleted", deleted, "pro", pro, "company", company, "user", user, "offset", offset, "limit", limit, "job", job,
        "type", type, "sort", sort);
  }

  public void createRating(RatingInfos body, String authorization, String acceptLanguage,
      Response.Listener<RatingInfos> listener, Response.ErrorListener errorListener) {
    send(false, POST, "/ratings", body, authorization, acceptLanguage, RatingInfos.class, listener, errorListener);
  }

  // Professionals and their offers

  public void getProfessional(String proUuid, String acceptLanguage, String authorization,
      Response.Listener<ProInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/professionals/" + enc(proUuid), null, authorization, acceptLanguage, ProInfos.class, listener, errorListener);
  }

  public void getAllProfessionals(String deleted, String company, String authorization, String offset, String limit,
      String acceptLanguage, String sort, String domain,
      Response.Listener<PaginationOfProInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/professionals", null, authorization, acceptLanguage, PaginationOfProInfos.class, listener, errorListener,
        "deleted", deleted, "company", company, "offset", offset, "limit", limit, "sort", sort, "domain", domain);
  }

  public void getProfessionalPlanning(String proUuid, String calendarUuid, String authorization, String acceptLanguage,
      Response.Listener<ProPlanningInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/professionals/" + enc(proUuid) + "/plannings/" + enc(calendarUuid), null, authorization,
        acceptLanguage, ProPlanningInfos.class, listener, errorListener);
  }

  public void getAllProfessionalOffers(String proUuid, String deleted, String authorization, String offset, String limit,
      String acceptLanguage, String hairType,
      Response.Listener<PaginationOfProOfferInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/professionals/" + enc(proUuid) + "/offers", null, authorization, acceptLanguage,
        PaginationOfProOfferInfos.class, listener, errorListener,
        "deleted", deleted, "offset", offset, "limit", limit, "hairType", hairType);
  }

  public void createProfessionalOffer(String proUuid, String authorization, ProOfferInfos body, String acceptLanguage,
      Response.Listener<GlobalExternalObject> listener, Response.ErrorListener errorListener) {
    send(false, POST, "/professionals/" + enc(proUuid) + "/offers", body, authorization, acceptLanguage,
        GlobalExternalObject.class, listener, errorListener);
  }

  public void updateProfessionalOffer(String proUuid, String offerUuid, String authorization, ProOfferInfos body,
      String acceptLanguage, Response.Listener<ProOfferInfos> listener, Response.ErrorListener errorListener) {
    send(false, PUT, "/professionals/" + enc(proUuid) + "/offers/" + enc(offerUuid), body, authorization, acceptLanguage,
        ProOfferInfos.class, listener, errorListener);
  }

  public void deleteProfessionalOffer(String proUuid, String offerUuid, String authorization, String acceptLanguage,
      Response.Listener<String> listener, Response.ErrorListener errorListener) {
    send(false, DELETE, "/professionals/" + enc(proUuid) + "/offers/" + enc(offerUuid), null, authorization,
        acceptLanguage, String.class, listener, errorListener);
  }

  // Queries

  public GlobalExternalObject createQuery(QueryInfos body, String acceptLanguage, String authorization)
      throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(POST, "/queries", body, authorization, acceptLanguage, GlobalExternalObject.class);
  }

  public void createQuery(QueryInfos body, String acceptLanguage, String authorization,
      Response.Listener<GlobalExternalObject> listener, Response.ErrorListener errorListener) {
    send(false, POST, "/queries", body, authorization, acceptLanguage, GlobalExternalObject.class, listener, errorListener);
  }

  public void getQuery(String queryUuid, String acceptLanguage, String authorization,
      Response.Listener<QueryInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/queries/" + enc(queryUuid), null, authorization, acceptLanguage, QueryInfos.class, listener, errorListener);
  }

  public void getAllQueries(String authorization, String orderById, String deleted, String offset, String workflow,
      String limit, String acceptLanguage, String sort, String domain,
      Response.Listener<PaginationOfQueryInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/queries", null, authorization, acceptLanguage, PaginationOfQueryInfos.class, listener, errorListener,
        "orderById", orderById, "deleted", deleted, "offset", offset, "workflow", workflow, "limit", limit, "sort", sort,
        "domain", domain);
  }

  public PaginationOfQueryResultInfos getAllQueryResults(String queryUuid, String deleted, String rating, String type,
      String authorization, String offset, String limit, String acceptLanguage, String distance, String sortBy,
      String maxPrice) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(GET, "/queries/" + enc(queryUuid) + "/results", null, authorization, acceptLanguage,
        PaginationOfQueryResultInfos.class, "deleted", deleted, "rating", rating, "type", type, "offset", offset,
        "limit", limit, "distance", distance, "sortBy", sortBy, "maxPrice", maxPrice);
  }

  // Jobs and their promotions

  public void createJob(JobInfos body, String authorization, String acceptLanguage,
      Response.Listener<GlobalExternalObject> listener, Response.ErrorListener errorListener) {
    send(false, POST, "/jobs", body, authorization, acceptLanguage, GlobalExternalObject.class, listener, errorListener);
  }

  public JobInfos getJob(String jobUuid, String authorization, String acceptLanguage)
      throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(GET, "/jobs/" + enc(jobUuid), null, authorization, acceptLanguage, JobInfos.class);
  }

  public void getJob(String jobUuid, String authorization, String acceptLanguage,
      Response.Listener<JobInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/jobs/" + enc(jobUuid), null, authorization, acceptLanguage, JobInfos.class, listener, errorListener);
  }

  public void getAllJobs(String authorization, String pro, String user, String deleted, String company, String offset,
      String type, String limit, String acceptLanguage, String sort,
      Response.Listener<PaginationOfJobInfos> listener, Response.ErrorListener errorListener) {
    send(false, GET, "/jobs", null, authorization, acceptLanguage, PaginationOfJobInfos.class, listener, errorListener,
        "pro", pro, "user", user, "deleted", deleted, "company", company, "offset", offset, "type", type, "limit", limit,
        "sort", sort);
  }

  public GlobalExternalObject updateJob(String jobUuid, JobInfos body, String acceptLanguage, String authorization)
      throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(PUT, "/jobs/" + enc(jobUuid), body, authorization, acceptLanguage, GlobalExternalObject.class);
  }

  public void updateJob(String jobUuid, JobInfos body, String acceptLanguage, String authorization,
      Response.Listener<GlobalExternalObject> listener, Response.ErrorListener errorListener) {
    send(false, PUT, "/jobs/" + enc(jobUuid), body, authorization, acceptLanguage, GlobalExternalObject.class, listener, errorListener);
  }

  public void updateJobStatus(String jobUuid, EnumJobStatus status, String authorization, String acceptLanguage,
      Response.Listener<GlobalExternalObject> listener, Response.ErrorListener errorListener) {
    send(false, PUT, "/jobs/" + enc(jobUuid) + "/status", null, authorization, acceptLanguage, GlobalExternalObject.class,
        listener, errorListener, "status", status == null ? null : status.name());
  }

  public GlobalExternalObject createJobPromotion(String jobUuid, JobPromotionInfos body, String authorization,
      String acceptLanguage) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(POST, "/jobs/" + enc(jobUuid) + "/promotions", body, authorization, acceptLanguage, GlobalExternalObject.class);
  }

  public void createJobPromotion(String jobUuid, JobPromotionInfos body, String authorization, String acceptLanguage,
      Response.Listener<GlobalExternalObject> listener, Response.ErrorListener errorListener) {
    send(false, POST, "/jobs/" + enc(jobUuid) + "/promotions", body, authorization, acceptLanguage,
        GlobalExternalObject.class, listener, errorListener);
  }

  public GlobalExternalObject deleteJobPromotion(String promotionUuid, String jobUuid, String authorization,
      String acceptLanguage) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    return call(DELETE, "/jobs/" + enc(jobUuid) + "/promotions/" + enc(promotionUuid), null, authorization,
        acceptLanguage, GlobalExternalObject.class);
  }

  public void deleteJobPromotion(String promotionUuid, String jobUuid, String authorization, String acceptLanguage,
      Response.Listener<GlobalExternalObject> listener, Response.ErrorListener errorListener) {
    send(false, DELETE, "/jobs/" + enc(jobUuid) + "/promotions/" + enc(promotionUuid), null, authorization,
        acceptLanguage, GlobalExternalObject.class, listener, errorListener);
  }
}
