/*
 * Exposes one permission name as a string constant, grouped under a nested permission class.
 */
package com.zalvivik;

public final class Manifest {
    public static final class permission {
        /**
         * The value is the package name followed by ".permission.JPUSH_MESSAGE".
         */
        public static final String JPUSH_MESSAGE="com.zalvivik.permission.JPUSH_MESSAGE";
    }
}
