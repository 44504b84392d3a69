/*
 * Splits an angle into sign, degrees, minutes, seconds and milliseconds, taken either from a
 * decimal value or from given parts, and renders it as dot-separated fields. The double
 * constructor and the static toString share one conversion. They first fold the value into a
 * signed range, then peel off each unit by multiplying the remaining fraction by 60, 60 and 1000
 * and truncating.
 */
package jp.telvoria.util;

import java.io.Serializable;

import jp.telvoria.text.DecimalFormatUtils;

/**
 * 度分秒角度
 * 
 */
public class DmsAngle implements Serializable {
    private static final long serialVersionUID = 1L;

    // 符号
    private boolean minus;
    // 度
    private int degree;
    // 分
    private int minute;
    // 秒
    private int second;

    // ミリ秒
    private int millis;

    public DmsAngle() {
    }

    public DmsAngle(double degree) {
        double v = degree;
        // Values at or above 180 move to the negative side: 270.5 becomes minus with 89.5, that is
        // 89 degrees and 30 minutes.
        if (v < 0) {
            minus = true;
            v = -v;
        } else if (v >= 180) {
            // 範囲外
            minus = true;
            v = 360 - v;
        }

        // Each (int) cast truncates toward zero, so 10.25 yields 10 degrees, 15 minutes, 0 seconds
        // and 0 millis.
        int d = (int) v;
        v = (v - d) * 60;
        int m = (int) v;
        v = (v - m) * 60;
        int s = (int) v;
        v = (v - s) * 1000;
        int millis = (int) v;
        this.degree = d;
        this.minute = m;
        this.second = s;
        this.millis = millis;
    }

    /**
     * minus stays false here and has no setter, so only the double constructor produces the
     * leading '-'.
     */
    public DmsAngle(int degree, int minute, int second) {
        this.degree = degree;
        this.minute = minute;
        this.second = second;
        this.millis = 0;
    }

    public DmsAngle(int degree, int minute, int second, int millis) {
        this.degree = degree;
        this.minute = minute;
        this.second = second;
        this.millis = millis;
    }

    /**
     * Fields are joined with dots. Minute and second go through DecimalFormatUtils.format with
     * width 2, and millis with width 3.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (minus) {
            sb.append('-');
        }
        sb.append(degree);
        sb.append('.');
        sb.append(DecimalFormatUtils.format(minute, 2));
        sb.append('.');
        sb.append(DecimalFormatUtils.format(second, 2));
        sb.append('.');
        sb.append(DecimalFormatUtils.format(millis, 3));
        return sb.toString();
    }

    /**
     * Applies the same folding and truncation as the double constructor but returns the text
     * without building an instance.
     */
    public static String toString(double degree) {
        double v = degree;
        // 符号
        boolean minus = false;
        if (v < 0) {
            minus = true;
            v = -v;
        } else if (v >= 180) {
            // 範囲外
            minus = true;
            v = 360 - v;
        }

        int degree2 = (int) v;
        v = (v - degree2) * 60;
        int minute = (int) v;
        v = (v - minute) * 60;
        int second = (int) v;
        v = (v - second) * 1000;
        int millis = (int) v;

        StringBuilder sb = new StringBuilder();
        if (minus) {
            sb.append('-');
        }
        sb.append(degree2);
        sb.append('.');
        sb.append(DecimalFormatUtils.format(minute, 2));
        sb.append('.');
        sb.append(DecimalFormatUtils.format(second, 2));
        sb.append('.');
        sb.append(DecimalFormatUtils.format(millis, 3));
        return sb.toString();
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getMillis() {
        return millis;
    }

    public void setMillis(int millis) {
        this.millis = millis;
    }
}
