/*
 * Holds the string fields of one entry in a WALLET's IBANS list.
 */
package fr.brinerex.cocutcore.paiement;

public class IBAN {
	public String ID;
	public String S;
	public String HOLDER;
	public String DATA;
	public String SWIFT;
}
