package com.cyreren.marek.cyreren;

public final class Manifest {

    /**
     * Wrapper class for the "permission" inner resources.
     */
    public static final class permission {
        /**
         * The name is prefixed with the app package, which keeps this permission unique to this
         * app.
         */
        public static final java.lang.String C2D_MESSAGE = "com.cyreren.marek.cyreren.permission.C2D_MESSAGE";
    }
}
