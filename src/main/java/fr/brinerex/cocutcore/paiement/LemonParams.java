/*
 * Wraps the given map by reference, and nothing reads it back.
 */
package fr.brinerex.cocutcore.paiement;

import java.util.Map;

public class LemonParams {
	private final Map<String, String> params;

	public LemonParams(Map<String, String> params) {
		this.params = params;
	}
}
