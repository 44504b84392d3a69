/*
 * Orders strings so that each run of ASCII digits compares by its numeric value, while other
 * characters compare by char code one position at a time.
 */
package jp.telvoria.util;

import java.util.Comparator;

/**
 * 数値をまとめて比較する文字列比較器です。
 * 
 * 例えば↓の順番で並べ替えます。<br>
 * 0a<br>
 * 1a<br>
 * 02a<br>
 * 9a<br>
 * 10a<br>
 *
 */
public class NumericStringComparator implements Comparator<String> {
    public static final NumericStringComparator INSTANCE = new NumericStringComparator();
    
    @Override
    public int compare(String o1, String o2) {
        if (o1.equals(o2)) return 0;
        int len1 = o1.length();
        int len2 = o2.length();

        int i, j;
        // i and j advance separately because digit runs of different lengths, such as "02" and
        // "2", each count as one token.
        for (i = 0, j = 0; i < len1 && j < len2; ) {
            char c1 = o1.charAt(i);
            char c2 = o2.charAt(j);

            boolean n1 = c1 >= '0' && c1 <= '9';
            boolean n2 = c2 >= '0' && c2 <= '9';
            // A digit sorts before any non-digit at the same position, so "1a" comes before "a1".
            if (n1 || n2) {
                if (n1 && !n2) return -1;
                if (!n1 && n2) return  1;

                long v1 = 0;
                long v2 = 0;
                while (i < len1) {
                    c1 = o1.charAt(i);
                    if (c1 < '0' || c1 > '9') break;
                    v1 = v1*10 + (c1-'0');
                    i++;
                }
                while (j < len2) {
                    c2 = o2.charAt(j);
                    if (c2 < '0' || c2 > '9') break;
                    v2 = v2*10 + (c2-'0');
                    j++;
                }
                if (v1 < v2) return -1;
                if (v1 > v2) return  1;
                
            } else {
                int c = c1 - c2;
                if (c != 0) return c;
                i++;
                j++;
            }
        }
        // When every token matched, the shorter string sorts first: "2a" against "02a" gives 2 - 3
        // = -1, so "2a" comes before "02a".
        return len1 - len2;
    }

}
