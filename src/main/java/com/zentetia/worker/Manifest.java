/*
 * Holds the permission string that MainActivity requires of senders when it registers its
 * broadcast receiver.
 */
package com.zentetia.worker;

public final class Manifest {
    public static final class permission {
        public static final String worker="getui.permission.GetuiService.com.zentetia.worker";
    }
}
