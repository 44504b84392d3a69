/*
 * An inclusive date range, walked one day at a time, that list collects into an ArrayList.
 */
package jp.telvoria.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SDateRange implements Serializable, Iterable<SDate> {

  private static final long serialVersionUID = 1L;
  
  private final SDate start;
  
  private final SDate end;
  
  public SDateRange(SDate start, SDate end) {
    this.start = start;
    this.end = end;
  }

  @Override
  public Iterator<SDate> iterator() {
    return new Iterator<SDate>() {
      
      // The cursor is a clone, so moveTomorrow never changes start, and next returns a copy taken
      // before advancing.
      SDate t = start.clone();

      @Override
      public SDate next() {
        SDate current = t.clone();
        t.moveTomorrow();
        return current;
      }

      @Override
      public boolean hasNext() {
        // If start is after end, nothing is yielded.
        return (t.isAfter(end) == false);
      }
    };
  }
  
  public List<SDate> list() {
    List<SDate> list = new ArrayList<>();
    for (SDate date:this) list.add(date);
    return list;
  }

}
