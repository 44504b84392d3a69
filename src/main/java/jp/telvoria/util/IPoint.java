package jp.telvoria.util;

/**
 * 位置要素
 * 
 */
public interface IPoint {

    /**
     * 東西方向(経度)
     * 
     * @return X座標値
     */
    public int getX();

    /**
     * 南北方向(緯度)
     * 
     * @return Y座標値
     */
    public int getY();
}
