/*
 * Keeps three in-memory lookups that tie a locally built query to its server ID and its results:
 * query hash code to query, hash code to server query ID, and server query ID to result list.
 * createQuery assembles a haircut query from the current user, appointment, location and service
 * singletons. putQuery, putStringID and putQueriesResults store the pieces, and the getters read
 * them back. No method here notifies observers.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;

import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.model.DomainCategoryInfos;
import io.swagger.client.model.DomainServiceInfos;
import io.swagger.client.model.GlobalCustomAddress;
import io.swagger.client.model.GlobalCustomAddressGeojson;
import io.swagger.client.model.GlobalCustomBasket;
import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.GlobalCustomDate;
import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.QueryInfos;
import io.swagger.client.model.QueryInfosCriteria;
import io.swagger.client.model.QueryInfosCriteriaGeoBased;
import io.swagger.client.model.QueryInfosCriteriaTimeBased;
import io.swagger.client.model.QueryResultInfos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class QueriesResultsManager extends Observable {

    private final static QueriesResultsManager ourInstance = new QueriesResultsManager();
    /**
     * Keyed by the query's hashCode, so two queries with equal hash codes share one slot.
     */
    private Map<Integer, QueryInfos> mapQueries = new HashMap<>();
    /**
     * Links a query hash to the ID the server gave that query, filled by putStringID.
     */
    private Map<Integer, String> mapQueriesID = new HashMap<>();
    /**
     * Result lists keyed by server query ID.
     */
    private Map<String, List<QueryResultInfos>> mapQueriesResults = new HashMap<>();


    private QueriesResultsManager(){

    }

    public static QueriesResultsManager getInstance() {
        return ourInstance;
    }


    /**
     * Gives the key used by putQuery and getQueryID, so callers can link a query to its server ID.
     */
    public int getQueryHash(QueryInfos queryInfos){
        return queryInfos.hashCode();
    }

    public boolean putQuery(QueryInfos queryInfos){
        // True only when no query was stored under that hash before; an existing one is replaced
        // either way.
        return (this.mapQueries.put(queryInfos.hashCode(), queryInfos)==null);
    }

    public String getQueryID(int hash){
        return this.mapQueriesID.get(hash);
    }

    public void putStringID(int hash, String queryId){
        this.mapQueriesID.put(hash, queryId);
    }

    public boolean hasResults(String queryId){
        return this.mapQueriesResults.containsKey(queryId);
    }

    /**
     * Builds a query for the haircut domain from the current session singletons. Nothing is sent.
     * The user brief holds the email saved in the brinerexPreferences file, or null if there is none.
     */
    public QueryInfos createQuery(Context _mContext, int radius) {
        QueryInfos queryCreationInfos = new QueryInfos();

        GlobalExternalObject domain = new GlobalExternalObject();
        domain.setUuid("haircut");
        queryCreationInfos.setDomain(domain);


        // Ajout de l'uuid de l'user
        GlobalExternalObject user = new GlobalExternalObject();
        Map<String, String> userBrief = new HashMap<>();
        userBrief.put("email", _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).getString("email", null));
        // The user UUID is always looked up in CLIENT mode.
        user.setUuid(Utils.getUUID(_mContext, Constants.MODE.CLIENT));
        user.setBrief(userBrief);
        queryCreationInfos.setUser(user);


        QueryInfosCriteria queryCreationInfosCriteria = new QueryInfosCriteria();

        // On a attribué une date et une heure
        if (!CurrentDateTimeRDV.getInstance().isAnytime()) {

            // Time criteria are added only when a specific slot was chosen; with anytime set, the
            // query has no timeBased part.
            QueryInfosCriteriaTimeBased timeBased = new QueryInfosCriteriaTimeBased();
            Calendar begin = CurrentDateTimeRDV.getInstance().getAppointment();
            Calendar end = CurrentDateTimeRDV.getInstance().getEndAppointment();
            // Seconds are zeroed before both the timestamp and the ISO 8601 string are derived, so
            // the two forms agree to the minute; for example 14:30:47 is sent as 14:30:00.
            begin.set(Calendar.SECOND, 0);
            end.set(Calendar.SECOND, 0);

            GlobalCustomDate startDate = new GlobalCustomDate();
            startDate.setTimestamp(Utils.getTimestamp(begin));
            startDate.setStr(Utils.getISO8601(begin));
            timeBased.setStartDate(startDate);

            GlobalCustomDate endDate = new GlobalCustomDate();
            endDate.setTimestamp(Utils.getTimestamp(end));
            endDate.setStr(Utils.getISO8601(end));
            timeBased.setEndDate(endDate);

            queryCreationInfosCriteria.setTimeBased(timeBased);

        }

        QueryInfosCriteriaGeoBased geoBased = new QueryInfosCriteriaGeoBased();
        String address = CurrentLocation.getInstance().getHumanReadableLocation();

        geoBased.setRadius(radius);
        GlobalCustomAddress customAddress = new GlobalCustomAddress();
        customAddress.setInfos(CurrentLocation.getInstance().getGlobalCustomAddressInfos());
        customAddress.setRaw(address);
        GlobalCustomAddressGeojson geojson = new GlobalCustomAddressGeojson();
        geojson.setType(GlobalCustomAddressGeojson.TypeEnum.Point);
        // Coordinates are added latitude first, then longitude, from the current location.
        List<BigDecimal> coordinates = new ArrayList<BigDecimal>();
        coordinates.add(BigDecimal.valueOf(CurrentLocation.getInstance().getCurrentLocation().getLatitude()));
        coordinates.add(BigDecimal.valueOf(CurrentLocation.getInstance().getCurrentLocation().getLongitude()));
        geojson.setCoordinates(coordinates);
        customAddress.setGeojson(geojson);
        geoBased.setAddress(customAddress);
        // The location type string is stored as the query's comment, not inside the address.
        queryCreationInfos.setComment(CurrentLocation.getInstance().getTypeString());

        queryCreationInfosCriteria.setGeoBased(geoBased);

        // One basket entry is built per service UUID in the current services map, with its count
        // as the quantity.
        Map<String, Integer> map = CurrentServices.getInstance().getCurrentServices();
        List<GlobalCustomBasketServices> list = new ArrayList<GlobalCustomBasketServices>();
        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> e = it.next();
            GlobalCustomBasketServices servicesBased = new GlobalCustomBasketServices();
            GlobalExternalObject service = new GlobalExternalObject();
            service.setUuid(e.getKey());
            servicesBased.setQuantity(e.getValue());
            DomainCategoryInfos domainCategoryInfos = CurrentServices.getInstance().getCategoryForService(e.getKey());
            DomainServiceInfos domainServiceInfos = CurrentServices.getInstance().getService(e.getKey());
            Map<String, String> brief = new HashMap<String, String>();
            // With a category, the brief name joins the service name, the category name and the
            // service's hair_type attribute with bars, so Cut, Men and curly give Cut|Men|curly;
            // without a category it is the service name alone.
            if (domainCategoryInfos != null) {
                brief.put("name", domainServiceInfos.getName() + "|" + domainCategoryInfos.getName()+"|"+domainServiceInfos.getAttributes().get("hair_type"));
            } else {
                brief.put("name", domainServiceInfos.getName());
            }
            service.setBrief(brief);
            servicesBased.setService(service);

            list.add(servicesBased);
        }

        GlobalCustomBasket basket = new GlobalCustomBasket();
        basket.setServices(list);

        queryCreationInfosCriteria.setBasketBased(basket);


        queryCreationInfos.setCriteria(queryCreationInfosCriteria);
        GlobalCustomWorkflow workflow = new GlobalCustomWorkflow();
        workflow.setId(GlobalCustomWorkflow.EnumWorkflow.brinerex_user_selection);
        queryCreationInfos.setWorkflow(workflow);

        return queryCreationInfos;
    }


    /**
     * Null when no results were stored for queryId; hasResults tells the cases apart.
     */
    public List<QueryResultInfos> getAllResults(String queryId){
        return this.mapQueriesResults.get(queryId);
    }

    public void putQueriesResults(String queryId, List<QueryResultInfos> results){
        // Replaces any earlier list for the same query ID.
        this.mapQueriesResults.put(queryId, results);
    }

    /**
     * Searches every stored result list, matching UUIDs ignoring case, and returns the first hit;
     * lists are visited in HashMap iteration order, and null comes back when none match.
     */
    public QueryResultInfos getQueryResultInfos(String uuid){
        for(Map.Entry<String, List<QueryResultInfos>> entry : this.mapQueriesResults.entrySet()){
            for(QueryResultInfos queryResultInfosTmp : entry.getValue()){
                if(queryResultInfosTmp.getUuid().equalsIgnoreCase(uuid))
                    return queryResultInfosTmp;
            }
        }
        return null;
    }
}
