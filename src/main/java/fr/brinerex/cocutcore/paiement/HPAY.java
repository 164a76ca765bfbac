/*
 * Holds one payment entry as plain strings, reached through TRANS.HPAY and MONEYINVALIDATE.HPAY.
 * The EXTRA inner class keeps package-private string fields.
 */
package fr.brinerex.cocutcore.paiement;

public class HPAY {
	public String ID;
	public String	 DATE;
	public String	 DEB;
	public String	 COM;
	public String	 REC;
	public String	 CRED;
	public String	 MSG;
	public String	 STATUS;
	public String	 MLABEL;
	public String	 SEN;

	public class EXTRA {
		String CTRY;
		String IS3DS;
		String AUTH;
	}

	public EXTRA EXTRA;
}
