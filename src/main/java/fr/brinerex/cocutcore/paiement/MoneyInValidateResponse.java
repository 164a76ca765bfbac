/*
 * Nests a MONEYINVALIDATE, and through it an HPAY, inside the private field d.
 */
package fr.brinerex.cocutcore.paiement;

public class MoneyInValidateResponse {



	public class D {
		String __type;
		Object E;
		MONEYINVALIDATE MONEYINVALIDATE;
	}

	private D d;
}
