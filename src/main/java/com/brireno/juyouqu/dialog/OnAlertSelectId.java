/*
 * Single-method callback that passes an integer selection id to its listener.
 */
package com.brireno.juyouqu.dialog;

public interface OnAlertSelectId {
    public void onClick(int selectId);
}
