/*
 * An instant lies in the list when any member term contains it, checked in order and stopping at
 * the first match.
 */
package jp.telvoria.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TermList implements ITerm, Serializable, Iterable<ITerm> {

  private static final long serialVersionUID = 1L;

  private List<ITerm> termList = new ArrayList<>();
  
  public void setTermList(List<ITerm> termList) {
    // The given list is stored as-is, so a later addTerm adds to the caller's list.
    this.termList = termList;
  }

  public void addTerm(ITerm term) {
    termList.add(term);
  }

  @Override
  public Iterator<ITerm> iterator() {
    return termList.iterator();
  }
  
  @Override public boolean inTerm(long t) {
    // An empty list gives false.
    for (ITerm term:termList) {
      if (term.inTerm(t)) return true;
    }
    return false;
  }

}
