/*
 * Wraps the HPAY entry that a MoneyInValidateResponse carries.
 */
package fr.brinerex.cocutcore.paiement;

public class MONEYINVALIDATE {
	HPAY HPAY;
}
