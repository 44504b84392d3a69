/*
 * Joins the date fields of IDate with the time fields of ITime.
 */
package jp.telvoria.calendar;

public interface IDateTime extends IDate, ITime {
  
}
