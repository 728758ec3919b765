/*
 * Declares an empty public class with only a no-argument constructor.
 */
package com.calrovex.buyerswall;

public class DataBindingInfo {
    public DataBindingInfo() {
    }
}
