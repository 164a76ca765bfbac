/*
 * Holds the current search criteria (sort order, distance, type, max price and rating) in one
 * shared observable singleton, plus a hasToFetch flag raised whenever the criteria are reset or
 * replaced together. setAll, setDistance and setSortBy notify observers; setType, setMaxPrice and
 * setRating change the value silently, so observers see those changes only at the next notifying
 * call.
 */
package fr.brinerex.cocutcore.managers;

import fr.brinerex.cocutcore.common.Constants;

import java.util.Observable;

public class CurrentCriteria extends Observable {
    private Constants.sortBySelectPro sortBy;
    private int distance;
    private String maxPrice;
    private String rating;
    private String type;
    /**
     * Public and set true by reset and setAll; nothing in this class clears it.
     */
    public boolean hasToFetch;
    private static CurrentCriteria ourInstance = new CurrentCriteria();

    /**
     * Restores defaults without notifying observers: relevance sort, distance 10000, and no type,
     * price or rating filter.
     */
    public void reset() {
        this.sortBy = Constants.sortBySelectPro.relevance;
        this.type = null;
        this.distance = 10000;
        this.maxPrice = null;
        this.rating = null;
        this.hasToFetch = true;
    }

    public void setAll(int distance, Constants.sortBySelectPro sortBy, String type,
                       int maxPrice, int rating) {
        this.distance = distance;
        this.sortBy = sortBy;
        this.type = type;
        // Price and rating are stored as text, e.g. maxPrice 50 becomes "50", so after setAll they
        // are never null as they are after reset.
        this.maxPrice = String.valueOf(maxPrice);
        this.rating = String.valueOf(rating);
        this.hasToFetch = true;
        setChanged();
        notifyObservers();
    }

    public static CurrentCriteria getInstance() {
        return ourInstance;
    }

    /**
     * Calling reset here means the defaults hold from the first getInstance call.
     */
    private CurrentCriteria() {
        this.reset();
    }

    public int getDistance() {
        return this.distance;
    }

    public String getDistanceString() {
        return String.valueOf(this.distance);
    }

    /**
     * Set the distance
     * @param distance the new distance
     */
    public void setDistance(int distance) {
        this.distance = distance;
        setChanged();
        notifyObservers();
    }

    /**
     * Relevance maps to null and every other sort maps to its enum constant name.
     */
    public String getSortByString() {
        switch (sortBy) {
            case relevance:
                return null;
            default:
                return sortBy.name();
        }
    }

    public Constants.sortBySelectPro getSortBy() {
        return sortBy;
    }

    public void setSortBy(Constants.sortBySelectPro sortBy) {
        this.sortBy = sortBy;
        setChanged();
        notifyObservers();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
