/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package fr.brinerex.cocutclient;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "fr.brinerex.cocutclient.permission.C2D_MESSAGE";
    }
}
