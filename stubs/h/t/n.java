/*
 * Stand-in for Kotlin's kotlin.collections.EmptyList under the short name a shrinker gave it:
 * c is the empty list.
 */
package h.t;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class n {
    public static final List c = CollectionsKt.emptyList();

    private n() {
    }
}
