package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK (not served; see README): replaces its
 * {@code com.tencent.tauth.UiError}, the error a QQ screen answers with. The app reads none of
 * its details.
 */
public class UiError {
}
