/*
 * Extends Identical with a getName accessor for a resource's name.
 */
package jp.telvoria.util;

/**
 * リソースにIDと名前があることを保証したもの
 */
public interface IdEntry extends Identical {

    public String getName();
}
