/*
 * Holds a wallet's details as strings, plus its lists of DOC, SDDMANDATE, IBAN and CARD entries.
 */
package fr.brinerex.cocutcore.paiement;

import java.util.List;

public class WALLET {
	public String ID;
	public String LWID;
	public String EMAIL;
	public String STATUS;
	public String BAL;
	public String BLOCKED;
	public String NAME;
	public String FirstName;
	public String LastName;
	public String CompanyDescription;
	public String CompanyName;
	public String CompanyWebsite;
	public List<DOC> DOCS;
	public List<SDDMANDATE> SDDMANDATES;
	public List<IBAN> IBANS;
	public List<CARD> CARDS;
}
