package jp.telvoria.util;

/**
 * リソースにIDがあることを保証したもの
 */
public interface Identical {

    /**
     * IDを取得する
     */
    public int getId();
}
