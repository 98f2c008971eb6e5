package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served): replaces {@code com.umeng.update.UpdateResponse},
 * the description of a newer version. No newer version is ever found here, so none is made.
 */
public class UpdateResponse {
}
