/*
 * Holds the app's custom maps-receive permission name as a string constant.
 */
package com.prilelin.iris;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.prilelin.iris.permission.MAPS_RECEIVE";
    }
}
