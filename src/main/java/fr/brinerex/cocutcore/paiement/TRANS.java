/*
 * Links a MoneyIn response to its HPAY payment entry.
 */
package fr.brinerex.cocutcore.paiement;

public class TRANS {
	public HPAY HPAY;
}
