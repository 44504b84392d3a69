/*
 * Tests whether an instant in millis lies within a term.
 */
package jp.telvoria.calendar;

public interface ITerm {
  
  public boolean inTerm(long t);

}
