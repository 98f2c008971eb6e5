/*
 * Two emoji kinds; each constant's name() returns its identifier as written.
 */
package com.brireno.juyouqu.data;

public enum EmojiType {
    emoji,extra_emoji;
}
