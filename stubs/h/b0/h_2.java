/*
 * Stand-in for Kotlin's kotlin.text.StringsKt under the short name a shrinker gave it.
 */
package h.b0;

import kotlin.text.StringsKt;

public final class h_2 {
    private h_2() {
    }

    /** contains(text, part, ignoreCase); mask flagged the defaulted arguments. */
    public static boolean y(CharSequence text, CharSequence part, boolean ignoreCase, int mask) {
        return StringsKt.contains(text, part, ignoreCase);
    }
}
