/*
 * Contract for items exposing a name and description, with matching key constants.
 */
package com.brireno.juyouqu.ui;

public abstract interface ChartInterface {

    public static final String NAME = "name", DESC = "desc";

    public String getName();
    public String getDesc();
}
