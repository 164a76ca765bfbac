/*
 * Wraps a WALLET in the nested D object held by the field d.
 */
package fr.brinerex.cocutcore.paiement;

public class GetWalletInfosResponse {
    public class D {
        String __type;
        Object E;
        public WALLET WALLET;
    }

    public GetWalletInfosResponse.D d;
}
