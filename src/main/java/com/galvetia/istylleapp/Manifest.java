/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.galvetia.istylleapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.galvetia.istylleapp.permission.C2D_MESSAGE";
    }
}
