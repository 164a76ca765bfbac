/*
 * Caches resolved addresses by coordinates in a set, restored from SharedPreferences as Gson JSON
 * when the single instance is first built, and written back by save. putLocation only adds to
 * memory, so save must run for new entries to be kept. getAddress matches stored coordinates
 * exactly.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;
import android.location.Location;
import android.support.v4.util.ArraySet;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.model.BrinerexLocation;

import io.swagger.client.model.GlobalCustomAddressInfos;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public class LocationManager {

    /**
     * Built on the first getInstance call; later calls ignore their Context, which is used only
     * for that first restore.
     */
    private static LocationManager ourInstance ;

    private Set<BrinerexLocation> list = new ArraySet<>();

    private LocationManager(Context context) {
        restore(context);
    }

    public static LocationManager getInstance(Context context) {
        if(ourInstance == null) {
            ourInstance = new LocationManager(context);
        }
        return ourInstance;
    }

    /**
     * Uses exact double equality, so 48.85 does not match a stored 48.8500001. Returns the first
     * match or null.
     */
    public BrinerexLocation getAddress(double lat,double lon) {
        for(BrinerexLocation location : list){
            if(location.getLatitude() == lat && location.getLongitude()== lon){
                return location;
            }
        }

        return null;
    }

    public BrinerexLocation getAddress(Location location) {
        return getAddress(location.getLatitude(),location.getLongitude());
    }

    /**
     * Trims the address, so a null address throws. Adds the entry to the set without saving it.
     */
    public BrinerexLocation putLocation(double lat, double lon, String address, GlobalCustomAddressInfos globalCustomAddressInfos) {
        BrinerexLocation location = new BrinerexLocation();
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAddress(address.trim());
        location.setGlobalCustomAddressInfos(globalCustomAddressInfos);
        list.add(location);
        return location;
        }

    public void save(Context context){
        Gson gson = new Gson();
        String cacheLocation = gson.toJson(list);
        log(cacheLocation, context);
        // apply() writes the preference in the background, so the method returns before the write
        // finishes.
        context.getSharedPreferences("brinerexPreferences",Context.MODE_PRIVATE).edit().putString("cacheLocation",cacheLocation).apply();
    }

    private void log(String cacheLocation, Context context) {
        if(Utils.isDebbugable(context)) {
            Log.d("LocationManager", cacheLocation);
        }
    }

    /**
     * Adds the restored entries to the current set rather than replacing it. A parse failure is
     * printed and leaves the set as it was.
     */
    public void restore(Context context){
        try {
            Gson gson = new Gson();
            String json = context.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).getString("cacheLocation", "");
            Type listType = new TypeToken<HashSet<BrinerexLocation>>(){}.getType();
            HashSet<BrinerexLocation> result = gson.fromJson(json, listType);
            if (result != null)
                list.addAll(result);
            log(list.toString(), context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
