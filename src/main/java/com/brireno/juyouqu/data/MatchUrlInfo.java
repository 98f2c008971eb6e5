/*
 * Serializable rule pairing a match pattern with a target URL and two length values.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class MatchUrlInfo implements Serializable {
	public String matchReg;
	public String toUrl;
	public int beginLength;
	public int endLength;

}
