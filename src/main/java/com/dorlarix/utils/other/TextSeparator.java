/*
 * Splits a string into trimmed pieces of at least len characters, moving each cut forward to the
 * next space so words stay whole.
 */
package com.dorlarix.utils.other;

import java.util.Vector;

public class TextSeparator {
    public static Vector separateText(int len, String str){
        int segments = (int) Math.ceil(str.length()/((double) len));
        Vector <String> separatedText = new Vector<String> ();
        int lastSepIdx = 0;
        for (int i = 0; i < segments; i++) {
            int offSet = lastSepIdx + len;
            // For "ab cd ef" with len 3, the first cut moves from index 3 to the space at 5,
            // giving "ab cd".
            while (offSet < str.length() && str.charAt(offSet) !=' ') {
                offSet++;
            }
            separatedText.add(str.substring(lastSepIdx, Math.min(offSet, str.length())).trim());
            // Skips the space, clamped so later substrings stay in range.
            lastSepIdx = Math.min(offSet + 1, str.length());
        }

        // Pieces that run long can leave empty pieces at the end. All of them are dropped.
        while (!separatedText.isEmpty() && separatedText.lastElement().equals("")){
            separatedText.remove(separatedText.size() - 1);
        }

        return separatedText;
    }
}
