/*
 * Connects TransferGroupMasterActivity to its layout: bind finds the search box and the list by id
 * and assigns them to the activity's fields, failing if either view is missing, and unbind sets
 * both fields back to null.
 */
package com.brireno.juyouqu.group;

import android.view.View;

import com.brireno.juyouqu.R;

public class TransferGroupMasterActivity$$ViewBinder<T extends com.brireno.juyouqu.group.TransferGroupMasterActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
        target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    }

    @Override public void unbind(T target) {
        target.searchEdit = null;
        target.listView = null;
    }
}
