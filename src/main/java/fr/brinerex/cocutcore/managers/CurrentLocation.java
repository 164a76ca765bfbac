/*
 * Holds the user's location state for the whole process: the last fix, the chosen position, a
 * readable address with its address infos, and whether the service happens at a salon or at home.
 * The setters for the two Location fields notify observers; the address and type setters do not.
 * CurrentDraftJobManager reads the position, address and infos when the company is not a salon.
 */
package fr.brinerex.cocutcore.managers;

import android.location.Location;

import io.swagger.client.model.GlobalCustomAddressInfos;

import java.util.Observable;

public class CurrentLocation extends Observable {

    /**
     * Created on the first getInstance call.
     */
    private static CurrentLocation instance = null;

    private Location mLastLocation;

    private Location currentLocation;

	public enum TYPE {
		salon, home
	}

    private GlobalCustomAddressInfos globalCustomAddressInfos;

    private String humanReadableLocation;

	/**
	 * Defaults to salon until setType is called.
	 */
	private TYPE type = TYPE.salon;
    
    private CurrentLocation() {
        // Exists only to defeat instantiation.
    }

    public static CurrentLocation getInstance() {
        if(instance == null) {
            instance = new CurrentLocation();
        }
        return instance;
    }

    public Location getmLastLocation() {
        return mLastLocation;
    }

    public void setmLastLocation(Location mLastLocation) {
        this.mLastLocation = mLastLocation;
        setChanged();
        notifyObservers();
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Reuses a single Location object, created with an empty provider name on the first call, so
     * anyone holding it sees the new coordinates.
     */
    public void setCurrentLocation(double latitude, double longitude) {
        if (currentLocation == null) {
            currentLocation = new Location("");
        }
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);
        setChanged();
        notifyObservers();
    }
    
    public String getHumanReadableLocation() {
        return humanReadableLocation;
    }
    
    public GlobalCustomAddressInfos getGlobalCustomAddressInfos() {
        return globalCustomAddressInfos;
    }
    
    public void setHumanReadableLocation(String humanReadableLocation, GlobalCustomAddressInfos globalCustomAddressInfos) {
        // The address is trimmed, so a null address throws a NullPointerException before the infos
        // are stored.
        this.humanReadableLocation = humanReadableLocation.trim();
        this.globalCustomAddressInfos  = globalCustomAddressInfos;
    }

	public TYPE getType() {
		return type;
	}

	public void setType(TYPE type) {
		this.type = type;
	}
	
	/**
	 * Maps the type to the lowercase string the API uses, falling back to "salon" for anything
	 * other than home.
	 */
	public String getTypeString() {
		String typeString = "salon";
		switch (type) {
		case home:
			typeString = "home";
			break;
		default:
			typeString = "salon";
			break;
		}
		return typeString;
	}
    

}
