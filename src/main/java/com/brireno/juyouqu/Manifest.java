/*
 * Holds the name of one custom permission as a string constant.
 */
package com.brireno.juyouqu;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.brireno.juyouqu.permission.JPUSH_MESSAGE";
  }
}
