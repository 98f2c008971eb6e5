/*
 * Holds one Sina user id as a long.
 */
package com.brireno.juyouqu.data;

public class SinaUid {

    public long uid;
}
