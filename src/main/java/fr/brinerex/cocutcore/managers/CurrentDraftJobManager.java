/*
 * Holds the one draft job being built in the app and keeps it in step with the backend API.
 * createJob assembles a JobInfos from the company, the search result, the current location, the
 * chosen service quantities and the appointment. It posts that job, then replaces the local copy
 * with the server's version fetched by the returned uuid. setUser, setStripeInfos, deleteService,
 * setPromoCode and getServices all work on that shared jobInfos, so createJob or setJobInfos must
 * have run first. Observers are told when a refetched or replaced job lands, and any failure in
 * createJob clears the draft through reset.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalCustomAddress;
import io.swagger.client.model.GlobalCustomAddressGeojson;
import io.swagger.client.model.GlobalCustomBasket;
import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.GlobalCustomDate;
import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.JobInfosPaymentInfos;
import io.swagger.client.model.JobInfosPaymentInfosStripe;
import io.swagger.client.model.JobInfosPromotions;
import io.swagger.client.model.JobPromotionInfos;
import io.swagger.client.model.ProOfferInfos;
import io.swagger.client.model.QueryResultInfos;
import io.swagger.client.model.QueryResultInfosProfessionals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class CurrentDraftJobManager extends Observable {

    /**
     * Created eagerly, so every caller shares the same draft and API client.
     */
    private static final CurrentDraftJobManager ourInstance = new CurrentDraftJobManager();

    private DefaultApi defaultApi;

    /**
     * Null until createJob or setJobInfos runs, and null again after reset or a failed create.
     */
    @Nullable
    private JobInfos jobInfos;

    public JobInfos getJobInfos() {
        return jobInfos;
    }

    public static CurrentDraftJobManager getInstance() {
        return ourInstance;
    }

    /**
     * Starts with no draft and an API client aimed at a fixed base path.
     */
    private CurrentDraftJobManager() {
        this.reset();
        defaultApi = new DefaultApi();
        defaultApi.setBasePath("https://api.backend.example/v1");

    }

    public void reset() {
        this.jobInfos = null;
    }

    /**
     * Runs two chained async calls: the create call returns only a uuid, so getJob then fetches
     * the full job, which replaces jobInfos before onResponse is called. If either call fails, the
     * draft is reset and the error is forwarded.
     */
    public void createJob(CompanyInfos companyInfos, QueryResultInfos queryResultInfos, final Context context, final Constants.MODE mode, final Response.Listener<JobInfos> onResponse, final Response.ErrorListener onErrorListener) {

        this.jobInfos = new JobInfos();


        GlobalExternalObject company = new GlobalExternalObject();
        company.setUuid(companyInfos.getUuid());

        GlobalExternalObject user = getUser(context);

        // Picks the professional with the lowest integer part of the price, and a strict less-than
        // keeps the earlier one on ties. For example, prices 25.90, 25.10 and 30 give 25, 25 and
        // 30, so the first one wins. An empty list leaves cheapestPro null, so pro gets no uuid
        // and the basket gets no services.
        QueryResultInfosProfessionals cheapestPro = null;
        int smallestPrice = Integer.MAX_VALUE;
        for (QueryResultInfosProfessionals professional : queryResultInfos.getProfessionals()) {
            if (professional.getCosts().getPrice().getValue().intValue() < smallestPrice) {
                cheapestPro = professional;
                smallestPrice = cheapestPro.getCosts().getPrice().getValue().intValue();
            }
        }

        GlobalExternalObject pro = new GlobalExternalObject();
        if (cheapestPro != null) {
            pro.setUuid(cheapestPro.getUuid());
        }

        // A salon company supplies its own address. Otherwise the job sits at the user's position,
        // sent as a GeoJSON point with latitude first, then longitude. This needs CurrentLocation
        // to already hold a current location, a readable address and address infos.
        if (companyInfos.getType() != null && companyInfos.getType().equals("salon")) {
            jobInfos.setLocation(companyInfos.getLocation());
        } else {
            GlobalCustomAddress location = new GlobalCustomAddress();
            GlobalCustomAddressGeojson geojson = new GlobalCustomAddressGeojson();
            geojson.setType(GlobalCustomAddressGeojson.TypeEnum.Point);
            List<BigDecimal> coordinates = new ArrayList<>();
            coordinates.add(BigDecimal.valueOf(CurrentLocation.getInstance().getCurrentLocation().getLatitude()));
            coordinates.add(BigDecimal.valueOf(CurrentLocation.getInstance().getCurrentLocation().getLongitude()));
            geojson.setCoordinates(coordinates);
            location.setGeojson(geojson);
            String address = CurrentLocation.getInstance().getHumanReadableLocation();

            location.setRaw(address);

            location.setInfos(CurrentLocation.getInstance().getGlobalCustomAddressInfos());
            jobInfos.setLocation(location);
        }

        GlobalCustomBasket basket = new GlobalCustomBasket();

        if (cheapestPro != null) {
            List<GlobalCustomBasketServices> services = new ArrayList<>();
            // Adds one basket line per offer of the chosen professional, with the quantity taken
            // from CurrentServices for that offer's service uuid.
            for (ProOfferInfos proOfferInfos : cheapestPro.getOffers()) {
                GlobalCustomBasketServices globalCustomBasketServices = new GlobalCustomBasketServices();
                globalCustomBasketServices.setService(proOfferInfos.getService());
                globalCustomBasketServices.setPrice(proOfferInfos.getPrice());
                GlobalExternalObject offer = new GlobalExternalObject();
                offer.setUuid(proOfferInfos.getUuid());
                globalCustomBasketServices.setOffer(offer);
                globalCustomBasketServices.setQuantity(CurrentServices.getInstance().getQuantityForCurrentService(proOfferInfos.getService().getUuid()));
                services.add(globalCustomBasketServices);
            }

            basket.setServices(services);
        }

        GlobalCustomWorkflow workflow = new GlobalCustomWorkflow();
        workflow.setId(GlobalCustomWorkflow.EnumWorkflow.brinerex_user_selection);

        EnumJobStatus status = EnumJobStatus.DRAFT;


        GlobalCustomDate date = new GlobalCustomDate();
        // The appointment from CurrentDateTimeRDV is sent both as a timestamp and as an ISO 8601
        // string.
        Calendar begin = CurrentDateTimeRDV.getInstance().getAppointment();

        date.setTimestamp(Utils.getTimestamp(begin));
        date.setStr(Utils.getISO8601(begin));

        GlobalExternalObject query = new GlobalExternalObject();
        query.setUuid(queryResultInfos.getQuery().getUuid());

        JobInfosPaymentInfos paymentInfos = new JobInfosPaymentInfos();

        GlobalExternalObject stripeCharge = new GlobalExternalObject();

        stripeCharge.setUuid(Utils.currentCardId);

        jobInfos.setStatus(status);
        jobInfos.setPro(pro);
        jobInfos.setCompany(company);
        jobInfos.setBasket(basket);
        jobInfos.setDate(date);
        jobInfos.setWorkflow(workflow);
        // getUser returns null when nobody is signed in, so an anonymous draft carries no user.
        if (user != null) {
            jobInfos.setUser(user);
        }
        jobInfos.setQuery(query);

        defaultApi.createJob(jobInfos, Utils.getUUID(context, mode), Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
            @Override
            public void onResponse(GlobalExternalObject globalExternalObject) {
                // The uuid is stored first because the getJob request below reads it from
                // jobInfos.
                jobInfos.setUuid(globalExternalObject.getUuid());

                defaultApi.getJob(jobInfos.getUuid(), Utils.getUUID(context, mode), Utils.getLangage(), new Response.Listener<JobInfos>() {
                    @Override
                    public void onResponse(JobInfos newJob) {
                        jobInfos = newJob;
                        onResponse.onResponse(jobInfos);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reset();
                        onErrorListener.onErrorResponse(volleyError);
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                reset();
                onErrorListener.onErrorResponse(volleyError);

            }
        });
    }


    /**
     * Returns null when there is no session. Otherwise the uuid is always the client-mode id from
     * Utils.getUUID, whatever mode the caller uses. The brief holds an email only when the user
     * infos and their contact are both present.
     */
    public GlobalExternalObject getUser(Context context) {
        GlobalExternalObject user = null;
        if (SessionManager.getInstance().isConnected()) {
            user = new GlobalExternalObject();
            Map<String, String> userBrief = new HashMap<>();
            if (SessionManager.getInstance().getUserInfos() != null && SessionManager.getInstance().getUserInfos().getContact() != null) {
                userBrief.put("email", SessionManager.getInstance().getUserInfos().getContact().getEmail());
            }
            user.setUuid(Utils.getUUID(context, Constants.MODE.CLIENT));
            user.setBrief(userBrief);
        }

        return user;
    }

    /**
     * The user is attached locally before the push. On failure it is cleared locally again, and on
     * success the local copy is left as is. This requires an existing draft.
     */
    public void setUser(Context context, Constants.MODE mode) {
        GlobalExternalObject user = getUser(context);
        jobInfos.setUser(user);
        defaultApi.updateJob(jobInfos.getUuid(), jobInfos, Utils.getLangage(), Utils.getUUID(context, mode), new Response.Listener<GlobalExternalObject>() {
            @Override
            public void onResponse(GlobalExternalObject globalExternalObject) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                jobInfos.setUser(null);
            }
        });
    }

    /**
     * Only edits the local draft and sends nothing; the caller must push it. The card id becomes
     * the payment source, and the same jobInfos instance is returned.
     */
    public JobInfos setStripeInfos(String cardId, GlobalExternalObject destination, GlobalExternalObject customer) {
        JobInfosPaymentInfos paymentInfos = new JobInfosPaymentInfos();
        paymentInfos.setMethod(JobInfosPaymentInfos.MethodEnum.STRIPE);
        JobInfosPaymentInfosStripe stripe = new JobInfosPaymentInfosStripe();
        GlobalExternalObject source = new GlobalExternalObject();
        source.setUuid(cardId);
        stripe.setSource(source);
        stripe.setDestination(destination);
        stripe.setCustomer(customer);
        paymentInfos.setStripe(stripe);
        jobInfos.setPaymentInfos(paymentInfos);
        return jobInfos;
    }

    /**
     * Removes every basket line whose service uuid matches, ignoring case, so duplicates all go.
     * It returns whether any line was removed right away, before the server sync finishes.
     */
    public boolean deleteService(final String serviceUUID, final Context context, final Constants.MODE mode) {
        boolean found = false;
        if (jobInfos.getBasket() != null && jobInfos.getBasket().getServices() != null) {
            for (Iterator<GlobalCustomBasketServices> iterator = jobInfos.getBasket().getServices().iterator(); iterator.hasNext(); ) {
                GlobalCustomBasketServices service = iterator.next();
                if (service.getService() != null && service.getService().getUuid().equalsIgnoreCase(serviceUUID)) {
                    iterator.remove();
                    found = true;
                }

            }
        }
        // In the background it pushes the edited draft even when nothing matched, refetches it,
        // sets the service's quantity to zero in CurrentServices and notifies observers.
        // Exceptions are only printed, and the caller never sees the false result.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    defaultApi.updateJob(jobInfos.getUuid(), jobInfos, Utils.getLangage(), Utils.getUUID(context, mode));
                    jobInfos = defaultApi.getJob(jobInfos.getUuid(), Utils.getUUID(context, mode), Utils.getLangage());
                    CurrentServices.getInstance().setCurrentServiceQuantity(serviceUUID, 0);
                    setChanged();
                    notifyObservers();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            }
        }.execute();
        return found;

    }


    public List<GlobalCustomBasketServices> getServices() {
        // Returns the draft's live list, not a copy, or null when the basket or its services are
        // absent.
        return (jobInfos.getBasket() != null && jobInfos.getBasket().getServices() != null) ? jobInfos.getBasket().getServices() : null;
    }

    /**
     * Does nothing when there is no draft. A delete request is sent for each stored promotion, but
     * those calls are neither awaited nor checked, so they may finish after the new promotion is
     * created.
     */
    public void setPromoCode(final String promoCode, final Context context, final Constants.MODE mode, final Response.ErrorListener errorListener) {
        if (jobInfos != null) {
            if (jobInfos.getPromotions() == null) {
                jobInfos.setPromotions(new ArrayList<JobInfosPromotions>());
            }

            // reset
            for (JobInfosPromotions promo : jobInfos.getPromotions()) {

                defaultApi.deleteJobPromotion(promo.getUuid(), jobInfos.getUuid(), Utils.getUUID(context, mode), Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
                    @Override
                    public void onResponse(GlobalExternalObject globalExternalObject) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            }

            JobPromotionInfos jobPromotionInfos = new JobPromotionInfos();
            jobPromotionInfos.setPromotion(promoCode);
            // When the promotion is accepted, the job is refetched so the server-computed
            // promotions replace the local copy, and then observers are notified. Errors from the
            // create or the refetch both go to errorListener.
            defaultApi.createJobPromotion(jobInfos.getUuid(), jobPromotionInfos, Utils.getUUID(context, mode), Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
                @Override
                public void onResponse(GlobalExternalObject globalExternalObject) {
                    defaultApi.getJob(jobInfos.getUuid(), Utils.getUUID(context, mode), Utils.getLangage(), new Response.Listener<JobInfos>() {
                        @Override
                        public void onResponse(JobInfos newJobInfos) {
                            jobInfos = newJobInfos;
                            setChanged();
                            notifyObservers();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            errorListener.onErrorResponse(volleyError);
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    errorListener.onErrorResponse(volleyError);
                }
            });
        }
    }

    /**
     * Replaces the whole draft, for example with one loaded elsewhere, and notifies observers so
     * the screens can refresh.
     */
    public void setJobInfos(JobInfos jobInfos) {
        this.jobInfos = jobInfos;
        setChanged();
        notifyObservers();
    }
}
