/*
 * Static helpers that turn item type numbers into the shifted values used in comparisons, and back
 * again; they keep no state.
 */
package app.util;

/**
 * Item types travel as raw numbers (0 tab, 1 box, 2 sticker item, 3 native ad, 4 link, 5 slider)
 * and are compared as values one higher, so 0 never stands for a type.
 */
public class ItemTypeUtils {

    /**
     * Indexed by raw type: raw type t gives the value t + 1.
     */
    public static int[] itemTypeValues() {
        // A fresh array on each call, so callers may change it; itemTypeValues()[3] is 4 for a
        // native ad.
        int[] values = new int[6];
        for (int i = 0; i < values.length; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static boolean isType(int value, int type) {
        // Plain equality, so both arguments must already be shifted values, not raw types.
        return value == type;
    }

    /**
     * The raw type of a value, the reverse of itemTypeValues: 2 gives 1.
     */
    public static int getItemType(int value) {
        // Value 0, which stands for no type, gives -1.
        return value - 1;
    }
}
