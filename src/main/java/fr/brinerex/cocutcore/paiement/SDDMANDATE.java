/*
 * Holds the string fields of one entry in a WALLET's SDDMANDATES list.
 */
package fr.brinerex.cocutcore.paiement;

public class SDDMANDATE {

	public String ID;
	public String S;
	public String DATA;
	public String SWIFT;
}
