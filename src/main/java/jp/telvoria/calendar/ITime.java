/*
 * Hour, minute and second fields; setters return ITime for chaining.
 */
package jp.telvoria.calendar;

public interface ITime {

  public int getHour();
  public ITime setHour(int hour);
  public int getMinute();
  public ITime setMinute(int minute);
  public int getSecond();
  public ITime setSecond(int second);

}
