/*
 * Package-private enum with two constants, usable only inside this package.
 */
package jp.telvoria.cache.lru;

enum ErrorType {
    NEGATIVE_HIT, ERROR;
}
