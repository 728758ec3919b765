/*
 * Declares one static int constant, _all, with value zero.
 */
package com.calrovex.buyerswall;

public class BR {
  public static final int _all = 0;
}
