/*
 * Wraps an int or double into the range from 0 up to but not including numOfData, as modular
 * arithmetic that never yields a negative result.
 */
package jp.telvoria.util;

/**
 * 値を域内に丸めるクラスです。
 *
 */
public final class Normalizer {
    private Normalizer() {}

    /**
     * 0≦v<numOfDataの整数値に変換します。
     * @param v
     * @param numOfData
     * @return
     */
    public static int normalize(int v, int numOfData) {
        if (v < 0) {
            // Ceiling division picks enough multiples to make v non-negative; with v=-7 and
            // numOfData=3, m=3 and v becomes 2.
            int m = (-v + (numOfData - 1)) / numOfData;
            v = v + numOfData * m;
        } else if (v >= numOfData) {
            v = v % numOfData;
        }
        return v;
    }

    /**
     * 0≦v<numOfDataの実数値に変換します。
     * @param v
     * @param numOfData
     * @return
     */
    public static double normalize(double v, int numOfData) {
        if (v < 0) {
            int m = (int) Math.ceil(-v / numOfData);
            v = v + numOfData * m;
        } else if (v >= numOfData) {
            v = v % numOfData;
        }
        return v;
    }
}
