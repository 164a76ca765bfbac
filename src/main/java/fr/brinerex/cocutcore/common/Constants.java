package fr.brinerex.cocutcore.common;

import java.util.Locale;

/**
 * Values shared by the apps built on cocutcore: which app is running, the screens MainActivity can
 * open by name, and the search criteria offered to the user.
 */
public class Constants {

	/**
	 * The app: the client app, or the pro app for a home hairdresser or a salon.
	 */
	public enum MODE {
		CLIENT, HOME, SALON
	}

	/**
	 * Screens opened by name through MainActivity.setFragment and addFragment.
	 */
	public enum FRAGMENTS {
		HOME, SEARCH, SELECT_PRODUCTS, HELP, SETTINGS, PROFIL, CHANGE_PASSWORD, RDV, HAIR_PROFIL,
		PAYMENT, NOTIFICATIONS, FINALIZE
	}

	public enum CLOUDINARY_SIZE {
		SMALL, LARGE
	}

	/**
	 * Sort orders of the search results, in the order of ChangeCriteriaFragment's texts. The names
	 * are sent to the API as they are; relevance is sent as no sort at all.
	 */
	public enum sortBySelectPro {
		relevance, distance_asc, distance_desc, price_asc, price_desc, rating_asc, rating_desc
	}

	public enum typeHairdresser {
		salon, home
	}

	/**
	 * The distances the criteria bar steps through, in metres. 10000 is the default distance.
	 */
	public static final int[] distancesAvailable = new int[]{1000, 2000, 5000, 10000, 20000, 50000};

	/**
	 * 09 to 20: an appointment starts at 20:45 at the latest.
	 */
	public static String[] getTabStartHours() {
		return getTab(9, 12, 1);
	}

	/**
	 * 10 to 21.
	 */
	public static String[] getTabEndHours() {
		return getTab(10, 12, 1);
	}

	/**
	 * 00, 15, 30, 45.
	 */
	public static String[] getTabMinutes() {
		return getTab(0, 4, 15);
	}

	private static String[] getTab(int first, int count, int step) {
		String[] tab = new String[count];
		for (int i = 0; i < count; i++) {
			tab[i] = String.format(Locale.getDefault(), "%02d", first + i * step);
		}
		return tab;
	}
}
