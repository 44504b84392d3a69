/*
 * Holds a decimal-degree value and offers static helpers. They convert degree-minute-second input
 * to decimal, wrap angles into 0 to below 360, fold them to at most 180, and test membership in a
 * range that may cross 0.
 */
package jp.telvoria.util;

import java.io.Serializable;
import java.text.DecimalFormat;

public final class Degree implements Serializable {
    private static final long serialVersionUID = 0x01L;

    private final double degree;

    private final static DecimalFormat DF = new DecimalFormat("####.########");

    public Degree(double degree) {
        this.degree = degree;
    }

    public static double valueOf(int degree, int minute, int second) {
        return valueOf(degree, minute, (double) second);
    }

    /**
     * The sign of degree sets the direction minutes and seconds move, so (-35, 30, 0) gives -35.5.
     * A degree of 0 is treated as positive.
     */
    public static double valueOf(int degree, int minute, double second) {
        double v = degree;
        if (degree >= 0) {
            v += (minute / 60.0);
            v += (second / 3600.0);
        } else {
            v -= (minute / 60.0);
            v -= (second / 3600.0);
        }
        return v;
    }

    public double getDegree() {
        return degree;
    }

    @Override
    public String toString() {
        return DF.format(degree);
    }

    /**
     * 角度の補正を行う
     */
    public static double normalize(double degree) {
        // Negative input is reflected into range: -370 leaves angle 10 after one full turn is
        // removed, giving 350. An exact multiple such as -360 returns 0.
        if (degree < 0) {
            double angle = -degree;
            int n = (int) (angle / 360);
            angle -= 360 * n;
            if (angle == 0) {
                return 0;
            }
            return 360 - angle;
        } else if (degree >= 360) {
            int n = (int) (degree / 360);
            return degree - 360 * n;
        }
        return degree;
    }

    /**
     * 角度の補正を行う
     */
    public static double diffNormalize(double angle) {
        double v = normalize(angle);
        // Angles of 180 or more fold to their distance the other way, so 270 gives 90.
        if (v >= 180) {
            return 360 - v;
        }
        return v;
    }

    /**
     * 範囲内判定 (開始角<=角度<終了角)
     */
    public static boolean inRange(double targetDegree, double beginDegree, double endDegree) {
        // Reversed bounds mean the range crosses 0: begin 350 and end 10 accept 355 and 5 but not
        // 180.
        if (endDegree >= beginDegree) {
            if (targetDegree >= beginDegree && targetDegree < endDegree) {
                return true;
            }
        } else {
            // 逆転の場合
            if (targetDegree < endDegree || targetDegree >= beginDegree) {
                return true;
            }
        }
        return false;
    }
}
