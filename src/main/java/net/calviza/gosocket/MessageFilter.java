/*
 * Holds a list of accepted message types and a priority that defaults to 100; match compares by
 * value, because the stored Integer is unboxed against the int.
 */
package net.calviza.gosocket;

import java.util.ArrayList;

public class MessageFilter {

  private ArrayList<Integer> mTypes = new ArrayList<Integer>();
  private int mPriority = 100;

  public void addType(int type) {
    mTypes.add(new Integer(type));
  }

  public void setPriority(int priority) {
    mPriority = priority;
  }

  int getPriority() {
    return mPriority;
  }

  boolean match(int type) {
    return contains(type);
  }

  private boolean contains(int type) {
    for (Integer tmp : mTypes) {
      if (tmp == type) {
        return true;
      }
    }
    return false;
  }

}
