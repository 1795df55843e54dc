/*
 * Exposes one permission name as a compile-time string constant for reuse.
 */
package com.solveria.footcoach;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.sampleauthor.footcoach.permission.C2D_MESSAGE";
    }
}
