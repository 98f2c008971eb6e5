/*
 * Carries no fields of its own; the pinned serialVersionUID keeps serialized copies readable after
 * the class is recompiled.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

/**
 * The video addresses of a link post, handed to the video player.
 */
public class VideoUrlList implements Serializable {

	private static final long serialVersionUID = 5027616226497131546L;
}
