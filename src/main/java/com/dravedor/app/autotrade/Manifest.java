/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.dravedor.app.autotrade;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dravedor.app.autotrade.permission.C2D_MESSAGE";
    }
}
