package com.evtetec.GameApp.App.Data.ForceUpdate.Utils;

public class StringHelpers {

    /**
     * Counts how many times a character occurs in a string; a null string has none.
     */
    public static int countOcurrencesFromString(String text, char character) {
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == character) {
                    count++;
                }
            }
        }
        return count;
    }
}
