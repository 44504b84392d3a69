/*
 * Declares no methods; it only groups matcher address types such as SInet4MatcherAddress.
 */
package jp.telvoria.net;

public interface SInetMatcherAddress
{
}
