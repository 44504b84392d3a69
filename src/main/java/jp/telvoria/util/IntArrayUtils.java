/*
 * Converts between int or byte arrays, Integer collections and numeric string arrays, and joins
 * int or byte arrays into delimited text. The byte join prints values as unsigned, which undoes
 * the truncating cast in toByteArray.
 */
package jp.telvoria.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * intの配列操作
 * 
 */
public final class IntArrayUtils {
    private IntArrayUtils() {
    }

    /**
     * intの配列をObjectの配列へ変換する
     */
    public static Object[] toArray(int[] intArray) {
        int len = intArray.length;
        Object[] values = new Object[len];
        for (int i = 0; i < len; i++) {
            values[i] = intArray[i];
        }
        return values;
    }

    /**
     * Collectionをintの配列へ変換する
     */
    public static int[] toIntArray(Collection<Integer> c) {
        int len = c.size();
        // The array is sized from size() before iterating, and a null element throws
        // NullPointerException at intValue.
        int[] values = new int[len];
        int index = 0;
        for (Iterator<Integer> e = c.iterator(); e.hasNext();) {
            Integer obj = e.next();
            values[index++] = obj.intValue();
        }
        return values;
    }

    /**
     * stringの配列をintの配列へ変換する
     */
    public static int[] toIntArray(String[] data) {
        // A null array returns null, while a non-numeric element makes Integer.parseInt throw
        // NumberFormatException.
        if (data == null) {
            return null;
        }
        int len = data.length;
        int[] values = new int[len];
        for (int i = 0; i < len; i++) {
            values[i] = Integer.parseInt(data[i]);
        }
        return values;
    }

    /**
     * stringの配列をbyteの配列へ変換する
     */
    public static byte[] toByteArray(String[] data) {
        if (data == null) {
            return null;
        }
        int len = data.length;
        byte[] values = new byte[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 8 bits, so "200" becomes -56 and "256" becomes 0.
            values[i] = (byte) Integer.parseInt(data[i]);
        }
        return values;
    }

    /**
     * intの配列を区切り文字で連結する
     * 
     * @param data
     *            intの配列
     * @param c
     *            区切り文字
     * @return 連結された文字列
     */
    public static String join(int[] data, char c) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // The separator goes before every element except the first, so {1, 2, 3} with ',' gives
        // "1,2,3". An empty array gives an empty string.
        for (int i : data) {
            if (first) {
                first = false;
            } else {
                sb.append(c);
            }
            sb.append(i);
        }
        return sb.toString();
    }

    /**
     * byteの配列を区切り文字で連結する
     * 
     * @param data
     *            byteの配列
     * @param c
     *            区切り文字
     * @return 連結された文字列
     */
    public static String join(byte[] data, char c) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Negative bytes are shown as 0 to 255, so -56 prints as 200, undoing toByteArray for
        // inputs from 0 to 255.
        for (byte i : data) {
            if (first) {
                first = false;
            } else {
                sb.append(c);
            }
            // 負の場合
            if (i < 0) {
                // 256を足して正の値にする
                sb.append(i + 256);
            } else {
                sb.append(i);
            }
        }
        return sb.toString();
    }
}
