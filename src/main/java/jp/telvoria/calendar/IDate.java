/*
 * Date fields whose setters return an IDate, so calls can chain.
 */
package jp.telvoria.calendar;

public interface IDate {
  
  public int getDay();
  public IDate setDay(int day);
  public int getMonth();
  public IDate setMonth(int month);
  public int getYear();
  public IDate setYear(int year);
  public int getTimeInDays();

}
