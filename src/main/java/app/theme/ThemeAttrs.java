/*
 * Holds thirteen fixed integer values in one public static array.
 */
package app.theme;

public final class ThemeAttrs {

    public static final int[] attrs = new int[]{
            16843071, 16843072, 2130968707, 2130968708,
            2130968709, 2130968711, 2130968712, 2130968713,
            2130968821, 2130968822, 2130968824, 2130968825,
            2130968827
    };
}
