/*
 * Exposes, through d, the TRANS that holds a MoneyIn payment entry.
 */
package fr.brinerex.cocutcore.paiement;

public class MoneyInResponse {
    public class D {
        public String __type;
        public Object E;
        public TRANS TRANS;
    }

    public D d;
}
