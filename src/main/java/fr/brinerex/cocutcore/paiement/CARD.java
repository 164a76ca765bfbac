/*
 * Holds one card entry, as listed in WALLET.CARDS and RegisterCardResponse, with string details in
 * EXTRA.
 */
package fr.brinerex.cocutcore.paiement;

public class CARD {
	public String ID;
	class EXTRA {
		public String NUM;
		public String TYP;
		public String EXP;
		public String CTRY;
		public String IS3DS;
		public String AUTH;
	}
	public EXTRA EXTRA;
}
