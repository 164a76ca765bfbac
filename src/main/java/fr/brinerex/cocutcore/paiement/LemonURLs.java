/*
 * Builds the endpoint URL for each Service from one eagerly created instance and a fixed base
 * address. Each case appends the constant's own name to base; for example, MoneyIn gives base +
 * "MoneyIn". A malformed URL is printed and gives null. A null service throws in the switch.
 */
package fr.brinerex.cocutcore.paiement;

import java.net.MalformedURLException;
import java.net.URL;

public class LemonURLs {

	public enum Service {
		GetWalletDetails,
		MoneyIn,
		MoneyInValidate,
		RegisterCard
	}

	// Singleton
	private static LemonURLs ourInstance = new LemonURLs();
	private static final String base = "https://sandbox-api.lemonway.fr/mb/demo/dev/directkitjson2/service.asmx/";
	public static LemonURLs getInstance() {
		return ourInstance;
	}
	private LemonURLs() {}

	public URL getUrlForService(Service service) {
		try {
			switch (service) {
				case GetWalletDetails:
					return new URL(base + "GetWalletDetails");
				case MoneyIn:
					return new URL(base + "MoneyIn");
				case MoneyInValidate:
					return new URL(base + "MoneyInValidate");
				case RegisterCard:
					return new URL(base + "RegisterCard");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
