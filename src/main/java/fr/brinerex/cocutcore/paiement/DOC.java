/*
 * Holds the string fields of one document entry in a WALLET's DOCS list.
 */
package fr.brinerex.cocutcore.paiement;

public class DOC {
	public String TYPE;
	public String ID;
	public String VD;
	public String S;

}
