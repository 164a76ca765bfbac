/*
 * Holds, in one shared instance, two quantity maps keyed by service UUID (a current selection and
 * a usual one), plus the category list and the service lists stored under each category UUID. The
 * setters, category add/clear methods, clearServices and clearCurrentServices mark the object
 * changed and notify observers. putServicesForCategory and copyUsualToCurrentServices change state
 * without notifying. Category totals go through getServicesForCategory, and durations come from
 * each service's "average_completion_time" attribute. The two getServiceOrdonned methods turn a
 * selection into per-category text lines with time totals, and with a pro id they also add offer
 * prices and durations from OfferManager.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.Constants;

import io.swagger.client.model.DomainCategoryInfos;
import io.swagger.client.model.DomainServiceInfos;
import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.ProOfferInfos;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

/**
 * Extends java.util.Observable; notifyObservers reaches observers only after setChanged, so the
 * notifying mutators call setChanged first.
 */
public class CurrentServices extends Observable {

    /**
     * HAIR_TYPE is the attribute key read from a service's attributes. The other constants are the
     * values it is compared with: case-insensitively in getServicesForCategory, and exactly in the
     * getServiceOrdonned switches.
     */
    public static final String HAIR_TYPE = "hair_type";
    public static final String HAIR_TYPE_LONG = "long";
    public static final String HAIR_TYPE_MI_LONG = "mid-length";
    public static final String HAIR_TYPE_SHORT = "short";
    public static final String HAIR_TYPE_ALL = "all";


    //Current Services with quantities
    private HashMap<String,Integer> mapCurrentServices = new HashMap<>();
    //Usual Services with quantities
    private HashMap<String,Integer> mapUsualServices = new HashMap<>();

    //All possible categories
    private List<DomainCategoryInfos> listCategories = new ArrayList<>();
    //Services by category UUID
    private Map<String,List<DomainServiceInfos>> mapServices = new HashMap<>();

    /**
     * Shared instance, created on the first getInstance call by the private constructor.
     */
    private static CurrentServices instance;
    private CurrentServices(){
    }

    public static CurrentServices getInstance(){
        if(instance == null){
            instance = new CurrentServices();
        }
        return instance;
    }

    /**
     * Replaces any previous quantity for this key. A zero is kept in the map, but
     * getCurrentServices filters it out and the quantity sum counts it as nothing.
     */
    public void setCurrentServiceQuantity(String name,int quantity){
        mapCurrentServices.put(name,quantity);
        setChanged();
        notifyObservers();
    }

    public void setUsualServiceQuantity(String name,int quantity){
        mapUsualServices.put(name,quantity);
        setChanged();
        notifyObservers();
    }

    /**
     * Copies the entries of map, so later changes to the caller's map do not reach the stored one.
     */
    public void setUsualServices(HashMap<String,Integer> map){
        mapUsualServices.clear();
        mapUsualServices.putAll(map);
        setChanged();
        notifyObservers();
    }

    public void setCurrentServices(HashMap<String,Integer> map){
        mapCurrentServices.clear();
        mapCurrentServices.putAll(map);
        setChanged();
        notifyObservers();
    }

    /**
     * Sums every stored quantity, zeros included; for example {a:2, b:0, c:1} gives 3.
     */
    public int getCurrentServicesQuantity(){
        int size = 0;
        for(Map.Entry<String,Integer> entry : mapCurrentServices.entrySet()){
            size+=entry.getValue();
        }
        return size;
    }

    public int getUsualServicesQuantity(){
        int size = 0;
        for(Map.Entry<String,Integer> entry : mapUsualServices.entrySet()){
            size+=entry.getValue();
        }
        return size;
    }

    /**
     * Builds a new map without zero-quantity entries; for example {a:2, b:0} gives {a:2}. Edits to
     * the result do not touch the stored map.
     */
    public Map<String,Integer> getCurrentServices(){
        Map<String,Integer> ret = new HashMap<>();

        for(Map.Entry<String,Integer> entry : mapCurrentServices.entrySet()){
            if(mapCurrentServices.get(entry.getKey())!=0) {
                ret.put(entry.getKey(), entry.getValue());
            }
        }

        return ret;
    }

    public Map<String,Integer> getUsualServices(){
        Map<String,Integer> ret = new HashMap<>();

        for(Map.Entry<String,Integer> entry : mapUsualServices.entrySet()){
            if(mapUsualServices.get(entry.getKey())!=0) {
                ret.put(entry.getKey(), entry.getValue());
            }
        }

        return ret;
    }

    /**
     * Linear scan where a String compareTo of zero means equal keys, so this acts as a lookup that
     * returns 0 for a service with no entry.
     */
    public int getQuantityForCurrentService(String service){
        for(Map.Entry<String,Integer> entry : mapCurrentServices.entrySet()){
            if(entry.getKey().compareTo(service)==0){
                return entry.getValue();
            }
        }
        return 0;
    }

    /**
     * Sums the current quantities of the services listed under this category; for example services
     * s1 and s2 with quantities 2 and 1 give 3. An unknown category, or one with no stored list,
     * gives 0.
     */
    public int getQuantityForCurrentCategory(String category){
        int total = 0;
        for(DomainCategoryInfos categoryInfos : listCategories){
            if(categoryInfos.getUuid().equals(category)){
                List<DomainServiceInfos> tempList = getServicesForCategory(categoryInfos.getUuid());
                if(tempList==null){
                    return total;
                }
                for(DomainServiceInfos serviceInfos : tempList){
                    total += getQuantityForCurrentService(serviceInfos.getUuid());
                }
            }
        }

        return total;
    }

    /**
     * Same as getQuantityForCurrentCategory, but reads the usual quantities.
     */
    public int getQuantityForUsualCategory(String category){
        int total = 0;
        for(DomainCategoryInfos categoryInfos : listCategories){
            if(categoryInfos.getUuid().equals(category)){
                List<DomainServiceInfos> tempList = getServicesForCategory(categoryInfos.getUuid());
                if(tempList==null){
                    return total;
                }
                for(DomainServiceInfos serviceInfos : tempList){
                    total += getQuantityForUsualService(serviceInfos.getUuid());
                }
            }
        }
        return total;
    }

    public int getQuantityForUsualService(String service){
        for(Map.Entry<String,Integer> entry : mapUsualServices.entrySet()){
            if(entry.getKey().compareTo(service)==0){
                return entry.getValue();
            }
        }
        return 0;
    }

    /**
     * Adds quantity times service time for each positive entry; for example {cut:2} with an
     * average_completion_time of "30" gives 60. Services missing from the catalogue, or with no
     * readable time, add 0.
     */
    public int getTotalTimeForCurrentServices(){
        int total = 0;
        for(Map.Entry<String,Integer> entry : mapCurrentServices.entrySet()){
            if(entry.getValue()>0){
                int time = getTimeForService(entry.getKey());
                total+=entry.getValue()*time;
            }
        }
        return total;
    }

    public int getTotalTimeForUsualServices(){
        int total = 0;
        for(Map.Entry<String,Integer> entry : mapUsualServices.entrySet()){
            if(entry.getValue()>0){
                int time = getTimeForService(entry.getKey());
                total+=entry.getValue()*time;
            }
        }
        return total;
    }

    /**
     * Replaces the current map with a copy of the usual one, so later edits to either map stay
     * separate. Unlike the setters, it does not notify observers.
     */
    public void copyUsualToCurrentServices(){
        mapCurrentServices = new HashMap<>(mapUsualServices);
    }

    /**
     * Returns the time of the first service, across all category lists, that has this UUID and
     * non-null attributes. A match with null attributes is passed over, and 0 is returned when
     * nothing matches.
     */
    public int getTimeForService(String service){
        for(Map.Entry<String,List<DomainServiceInfos>> entry : mapServices.entrySet()){
            for(DomainServiceInfos domainServiceInfos : entry.getValue()) {
                if (domainServiceInfos.getUuid().compareTo(service) == 0&& domainServiceInfos.getAttributes()!=null) {
                    return getAverageCompletionTimeForService(domainServiceInfos);
                }
            }
        }
        return 0;
    }

    /**
     * A missing attribute (null) or non-numeric text makes Integer.valueOf throw inside the try;
     * the error is printed and 0 is returned.
     */
    private int getAverageCompletionTimeForService(DomainServiceInfos domainServiceInfos){
        int result = 0;
        try {
            result = Integer.valueOf(domainServiceInfos.getAttributes().get("average_completion_time"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public int getCategoriesSize() {
        return listCategories.size();
    }

    public DomainCategoryInfos getCategory(int position) {
        // Returns null rather than throwing when the position is out of range.
        return position>=0&&position < listCategories.size()? listCategories.get(position) :null;
    }

    public void addCategory(DomainCategoryInfos domainCategoryInfos) {
        listCategories.add(domainCategoryInfos);
        setChanged();
        notifyObservers();
    }

    /**
     * Appends without removing duplicates; clearCategories must run first if the list is to be
     * replaced.
     */
    public void addCategories(List<DomainCategoryInfos> domainCategoryInfosList) {
        listCategories.addAll(domainCategoryInfosList);
        setChanged();
        notifyObservers();
    }

    public void clearCategories(){
        listCategories.clear();
        setChanged();
        notifyObservers();
    }

    /**
     * Removes every category's service list but keeps listCategories, so lookups through
     * categories then find no services.
     */
    public void clearServices(){
        mapServices.clear();
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the stored list itself, or null when nothing was put for that UUID; the category
     * total methods check for that null.
     */
    public List<DomainServiceInfos> getServicesForCategory(String categoryUUID){
        return mapServices.get(categoryUUID);
    }
    /**
     * Returns a new filtered list. For example, with hairType "short", services tagged "all" or
     * "SHORT" and services with no attributes are kept. Services tagged "long", and services that
     * have attributes but no hair_type, are dropped. The category must have a stored list: for an
     * unknown UUID the loop runs over null and throws.
     */
    public List<DomainServiceInfos> getServicesForCategory(String categoryUUID,String hairType){
        List<DomainServiceInfos> list = mapServices.get(categoryUUID);
        List<DomainServiceInfos> result = new ArrayList<>();
        for (DomainServiceInfos domainServiceInfos : list ) {
            // Services without attributes are always kept; otherwise the hair type must be "all" or match
            if (domainServiceInfos.getAttributes()==null || (domainServiceInfos.getAttributes().get(HAIR_TYPE)!=null && (domainServiceInfos.getAttributes().get(HAIR_TYPE).equalsIgnoreCase(HAIR_TYPE_ALL)|| domainServiceInfos.getAttributes().get(HAIR_TYPE).equalsIgnoreCase(hairType)))){
                result.add(domainServiceInfos);
            }
        }
        return result;
    }

    /**
     * Stores the list as given, replacing any earlier one, and notifies no observers.
     */
    public void putServicesForCategory(String categoryUUID,List<DomainServiceInfos> services){
        mapServices.put(categoryUUID,services);
    }

    /**
     * Linear search by exact UUID; returns null when no category matches.
     */
    public DomainCategoryInfos getCategory(String categoryUUID) {
        for (DomainCategoryInfos domainCategoryInfos : listCategories){
            if (domainCategoryInfos.getUuid().compareTo(categoryUUID) == 0){
                return domainCategoryInfos;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first category with this exact name. An unknown name also returns
     * 0, the same as the first category, and the ServicesOrdonned comparator relies on this value.
     */
    public int getCategoryPosition(String categoryName){
        int nb=0;
        for (DomainCategoryInfos domainCategoryInfos : listCategories){
            if (domainCategoryInfos.getName().compareTo(categoryName) == 0){
                return nb;
            }
            nb++;
        }
        return 0;
    }

    /**
     * Returns the first service with this UUID across all category lists, or null.
     */
    public DomainServiceInfos getService(String serviceUuid) {
        for(Map.Entry<String,List<DomainServiceInfos>> entry : mapServices.entrySet()){
            for(DomainServiceInfos domainServiceInfos : entry.getValue()) {
                if (domainServiceInfos.getUuid().compareTo(serviceUuid) == 0) {
                    return domainServiceInfos;
                }
            }
        }
        return null;
    }

    public void clearCurrentServices() {
        mapCurrentServices.clear();
        setChanged();
        notifyObservers();
    }

    /**
     * Unlike getService, this matches UUIDs ignoring case. A category with no stored service list
     * makes the inner loop throw.
     */
    public DomainCategoryInfos getCategoryForService(String serviceUuid) {
        for(DomainCategoryInfos domainCategoryInfos : listCategories){
            List<DomainServiceInfos> domainServiceInfosList = getServicesForCategory(domainCategoryInfos.getUuid());
            for(DomainServiceInfos domainServiceInfos: domainServiceInfosList){
                if(domainServiceInfos.getUuid().equalsIgnoreCase(serviceUuid)){
                    return domainCategoryInfos;
                }
            }
        }
        return null;
    }

    /**
     * Walks the non-zero current selections. For each service found in the catalogue, its category
     * name keys one entry: the entry's total gains the service time once per unit, and its text
     * gains one "+ name" line per unit. When proId is non-empty, each selection also adds offer
     * price times quantity and offer time times quantity, even if the service is missing from the
     * catalogue. Unlike the list overload, this one leaves the top-level stringBuilder empty.
     */
    public ServicesOrdonned getServiceOrdonned(Context context, String proId) {
        Map<String, Integer> map = getCurrentServices();
        ServicesOrdonned servicesOrdonned = new ServicesOrdonned();


        for (Map.Entry<String,Integer> e : map.entrySet())
        {
            DomainServiceInfos domainServiceInfos = CurrentServices.getInstance().getService(e.getKey());
            if(domainServiceInfos != null)
            {

                // The service's category must be in listCategories; otherwise the null category
                // throws on getName below.
                DomainCategoryInfos domainCategoryInfos = CurrentServices.getInstance().getCategory(domainServiceInfos.getCategory().getUuid());

                if(!servicesOrdonned.mapOrdered.containsKey(domainCategoryInfos.getName())){
                    servicesOrdonned.mapOrdered.put(domainCategoryInfos.getName(),new CurrentServices.StringBuilderWithTotal());
                }


                // Runs once per unit; for example a quantity of 3 for a 30-minute service adds
                // three identical lines and 90 to total.
                for (int i = 0; i < e.getValue(); i++)
                {
                    servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).total += CurrentServices.getInstance().getTimeForService(domainServiceInfos.getUuid());
                    servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append("+ ");
                    servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append(domainServiceInfos.getName());
                    String hairType = null;
                    // A String switch with no default: only long, short and mid-length get a
                    // localized note, so "all" and any other value add nothing after the name.
                    if (domainServiceInfos.getAttributes() != null && domainServiceInfos.getAttributes().get(HAIR_TYPE) != null)
                    switch (domainServiceInfos.getAttributes().get(HAIR_TYPE))
                    {
                        case HAIR_TYPE_LONG :
                            hairType = context.getString(R.string.Long_hair);
                            break;
                        case HAIR_TYPE_SHORT :
                            hairType = context.getString(R.string.Short_hair);
                            break;
                        case HAIR_TYPE_MI_LONG :
                            hairType = context.getString(R.string.Mid_long);
                            break;
                    }
                    if(hairType != null)
                        servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append(" (" + hairType + ")");
                    servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append("\n");
                }
            }
            if(proId != null && !proId.isEmpty()) {

                // The returned offer is used without a null check, so an offer must exist for
                // every selected service when a pro id is given.
                ProOfferInfos proOfferInfos= OfferManager.getInstance().getOfferForProService  (proId,context, Constants.MODE.CLIENT, e.getKey());
                if(proOfferInfos.getPrice() != null) {
                    float prix = servicesOrdonned.fPrice;
                    // The price is converted to float before multiplying; for example 12.5 with a
                    // quantity of 2 adds 25 to fPrice.
                    float prixAdd = proOfferInfos.getPrice().getValue().floatValue();
                    servicesOrdonned.fPrice = prix + (prixAdd * e.getValue());
                }
                if(proOfferInfos.getAttributes() != null && proOfferInfos.getAttributes().containsKey("average_completion_time")) {
                    int dure = servicesOrdonned.iDuration;
                    // There is no try here, unlike getAverageCompletionTimeForService, so a
                    // non-numeric time throws out of this method.
                    int dureeAdd = Integer.valueOf(proOfferInfos.getAttributes().get("average_completion_time"));
                    servicesOrdonned.iDuration = dure + (dureeAdd * e.getValue());
                }
            }
        }
        return servicesOrdonned;
    }
    /**
     * Does the same grouping as the other overload, but takes quantities from the basket entries
     * and adds no price or duration. It then joins every category's name line and service lines
     * into the top-level stringBuilder.
     */
    public CurrentServices.ServicesOrdonned getServiceOrdonned(Context context, List<GlobalCustomBasketServices> servicesBasedList) {
        CurrentServices.ServicesOrdonned servicesOrdonned = new CurrentServices.ServicesOrdonned();

        for (GlobalCustomBasketServices servicesBased : servicesBasedList)
        {
            DomainServiceInfos domainServiceInfos = CurrentServices.getInstance().getService(servicesBased.getService().getUuid());
            if(domainServiceInfos != null) {
                DomainCategoryInfos domainCategoryInfos = CurrentServices.getInstance().getCategory(domainServiceInfos.getCategory().getUuid());
                if(!servicesOrdonned.mapOrdered.containsKey(domainCategoryInfos.getName())){
                    servicesOrdonned.mapOrdered.put(domainCategoryInfos.getName(),new CurrentServices.StringBuilderWithTotal());
                }
                for (int i = 0; i < servicesBased.getQuantity(); i++) {
                    servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).total += CurrentServices.getInstance().getTimeForService(domainServiceInfos.getUuid());

                    servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append("+ ");
                    servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append(domainServiceInfos.getName());

                    String hairType = null;
                    if (domainServiceInfos.getAttributes() != null && domainServiceInfos.getAttributes().get(HAIR_TYPE) != null)
                    switch (domainServiceInfos.getAttributes().get(HAIR_TYPE)) {
                        case HAIR_TYPE_LONG:
                            hairType = context.getString(R.string.Long_hair);
                            break;
                        case HAIR_TYPE_SHORT:
                            hairType = context.getString(R.string.Short_hair);
                            break;
                        case HAIR_TYPE_MI_LONG:
                            hairType = context.getString(R.string.Mid_long);
                            break;
                    }

                    if (hairType != null)
                        servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append(" (" + hairType + ")");
                    servicesOrdonned.mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append("\n");
                }
            }
        }

        // TreeMap iteration follows the comparator, so categories come out in listCategories
        // order, not alphabetical order.
        for (Map.Entry<String, CurrentServices.StringBuilderWithTotal> e : servicesOrdonned.mapOrdered.entrySet()){
            servicesOrdonned.stringBuilder.append(e.getKey());
            servicesOrdonned.stringBuilder.append("\n");
            servicesOrdonned.stringBuilder.append(e.getValue().stringBuilder.toString());
        }


        return servicesOrdonned;
    }
    /**
     * Result holder: mapOrdered groups the lines by category name, stringBuilder holds the joined
     * text, and fPrice and iDuration hold the offer totals.
     */
    public class ServicesOrdonned {
        // Categories ordered by their position in the category list
        public TreeMap<String, CurrentServices.StringBuilderWithTotal> mapOrdered = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Names that compare as 0 count as one TreeMap key. Every name missing from the
                // category list gets position 0, so it shares an entry, and its lines and total,
                // with the first category and with other unknown names.
                try {
                    int nb1 = CurrentServices.getInstance().getCategoryPosition(o1);
                    int nb2 = CurrentServices.getInstance().getCategoryPosition(o2);
                    if (nb1 < nb2) return -1;
                    if (nb1 > nb2) return 1;
                }catch (Exception e){e.printStackTrace();}
                return 0;
            }
        });
        public StringBuilder stringBuilder = new StringBuilder();
        public float fPrice = 0;
        public int iDuration = 0;
    }
    /**
     * Per-category accumulator: stringBuilder collects the "+ name" lines and total sums their
     * getTimeForService values.
     */
    public class StringBuilderWithTotal {
        public final StringBuilder stringBuilder = new StringBuilder();
        public int total = 0;
    }
}
