/*
 * Holds one collapsible list row's views, its position and its expansion state, which starts
 * collapsed.
 */
package com.brireno.juyouqu.ui;

import android.view.View;

public class CollapsableItemHolder {
 public View itemView;
 public int position;
 
 public View collapsableRegion;
 public View visibaleRegion;
 public View divider;
 
 public boolean isExpanded = false;

}
