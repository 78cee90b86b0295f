/*
 * Accepts an id only when its 18th character equals the one that its first 17 digits pick out of
 * CHECK.
 */
package com.fensatia.center.utils;

/**
 * Checks an 18-character resident id: 17 digits and the GB 11643 check character.
 */
public class IdValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    public static boolean isValidIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // A weighted sum of 23 gives 23 % 11 = 1, so the id must end in CHECK's second character;
        // a lowercase x is upper-cased first, so it matches X.
        return CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
