/*
 * Exposes a registered CARD through the nested D object in d.
 */
package fr.brinerex.cocutcore.paiement;

public class RegisterCardResponse {
	public D d;

	public class D {
		public CARD card;
	}

}
