/*
 * Declares one string constant naming a custom permission, nested under a permission class.
 */
package com.gartanix.ceknpwp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.ceknpwp.permission.C2D_MESSAGE";
    }
}
