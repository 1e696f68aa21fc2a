/*
 * Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under the short name a shrinker gave it:
 * each method hands on to the real one.
 */
package h.x.c;

import kotlin.jvm.internal.Intrinsics;

public final class j_2 {
    private j_2() {
    }

    /** checkNotNullParameter */
    public static void e(Object obj, String name) {
        Intrinsics.checkNotNullParameter(obj, name);
    }

    /** areEqual */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** stringPlus */
    public static String k(String str, Object obj) {
        return Intrinsics.stringPlus(str, obj);
    }

    /** checkNotNull */
    public static void c(Object obj) {
        Intrinsics.checkNotNull(obj);
    }

    /** checkNotNullExpressionValue */
    public static void d(Object obj, String message) {
        Intrinsics.checkNotNullExpressionValue(obj, message);
    }
}
