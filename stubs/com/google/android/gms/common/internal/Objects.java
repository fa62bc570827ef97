// A plain stand-in for Google's com.google.android.gms.common.internal.Objects: Google Play services are
// not part of this build, but TextLabel compares its values with Objects.equal.
package com.google.android.gms.common.internal;

public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
