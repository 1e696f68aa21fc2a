/*
 * Stand-in for Kotlin's kotlin.jvm.internal.PropertyReference1Impl under the short name a shrinker
 * gave it.
 */
package h.x.c;

import kotlin.jvm.internal.PropertyReference1Impl;

public class u extends PropertyReference1Impl {
    public u(Class owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }
}
