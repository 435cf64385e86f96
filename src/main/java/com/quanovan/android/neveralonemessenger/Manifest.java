/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.quanovan.android.neveralonemessenger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quanovan.android.neveralonemessenger.permission.C2D_MESSAGE";
    }
}
