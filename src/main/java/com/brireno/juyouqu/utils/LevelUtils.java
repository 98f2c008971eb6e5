/*
 * Declares an empty utility class with no fields or methods.
 */
package com.brireno.juyouqu.utils;

public class LevelUtils {

}
