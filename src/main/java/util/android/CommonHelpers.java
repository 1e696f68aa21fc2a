/*
 * Static helpers for string building and for applying theme-resolved colors to TextViews. The
 * methods returning a StringBuilder hand it back for callers to extend, as NextActionObserver does
 * with charBuilder('/'); methods taking a builder append to it in place.
 */
package util.android;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

public class CommonHelpers {
    /**
     * Linear map: (5 − 2) × 3 + 1 = 10 for input 5, start 2, factor 3, end 1.
     */
    public static float mapValue(float input, float start, float factor, float end) {
        return (input - start) * factor + end;
    }

    /**
     * Appends to the caller's builder, so it keeps the added text after the call.
     */
    public static String joinThree(StringBuilder builder, String part2, String part3, String part4) {
        builder.append(part2);
        builder.append(part3);
        builder.append(part4);
        return builder.toString();
    }

    /**
     * Appends the parser's position description, then part3.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String part3) {
        builder.append(parser.getPositionDescription());
        builder.append(part3);
        return builder.toString();
    }

    public static StringBuilder charBuilder(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder stringBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder buildWithInt(String part1, int part2, String part3) {
        return new StringBuilder().append(part1).append(part2).append(part3);
    }

    public static StringBuilder concatPair(String part1, String part2) {
        return new StringBuilder().append(part1).append(part2);
    }

    public static StringBuilder concatThree(String part1, String part2, String part3) {
        return new StringBuilder().append(part1).append(part2).append(part3);
    }

    /**
     * Lowercase hex without prefix or padding: 255 gives "ff", and negatives give their
     * two's-complement form, so -1 gives "ffffffff".
     */
    public static void appendHex(int value, StringBuilder builder, String part) {
        builder.append(Integer.toHexString(value));
        builder.append(part);
    }

    /**
     * The color is resolved with the theme of v's context; v itself is not changed.
     */
    public static void setBackgroundFromTheme(View v, Resources resources, int colorId, TextView textView) {
        textView.setBackgroundColor(resources.getColor(colorId, v.getContext().getTheme()));
    }

    public static void setTextFromTheme(View v, Resources resources, int colorId, TextView textView) {
        textView.setTextColor(resources.getColor(colorId, v.getContext().getTheme()));
    }

    /**
     * Capacity only sizes the initial buffer; a negative value throws NegativeArraySizeException.
     */
    public static String newBuilderWithCapacity(int capacity, String part, int num) {
        return new StringBuilder(capacity).append(part).append(num).toString();
    }

    public static String concatWithInt(String prefix, int num) {
        return prefix + num;
    }

    public static String concatWithIntAndSuffix(String prefix, int num, String suffix) {
        return prefix + num + suffix;
    }

    /**
     * Uses the fragment's toString; a null fragment becomes "null".
     */
    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static String concatTriple(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendPair(StringBuilder builder, String part2, String part3) {
        builder.append(part2);
        builder.append(part3);
        return builder.toString();
    }
}
