/*
 * Looks up the three views the magazine recommendation fragment uses by resource id, casts them
 * and stores them in its package-visible fields. bind runs when ButterKnife.bind gets the fragment
 * and its inflated view; findRequiredView fails with the given field description when the layout
 * lacks an id.
 */
package com.brireno.juyouqu.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.xlistview.XListView;

public class RecommendMagazineFragment$$ViewBinder<T extends RecommendMagazineFragment> implements ButterKnife.ViewBinder<T> {
        @Override
        public void bind(final ButterKnife.Finder finder, final T target, Object source) {
                View view;
                view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
                target.listView = (XListView) finder.castView(view, R.id.list_view, "field 'listView'");
                view = finder.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
                target.btnLayout = (LinearLayout) finder.castView(view, R.id.btn_layout, "field 'btnLayout'");
                view = finder.findRequiredView(source, R.id.btn, "field 'btn'");
                target.btn = (Button) finder.castView(view, R.id.btn, "field 'btn'");
        }

        @Override
        public void unbind(T target) {
                // Clears the same three fields so the fragment keeps no view references;
                // RecommendMagazineFragment reaches this through ButterKnife.unbind in
                // onDestroyView.
                target.listView = null;
                target.btnLayout = null;
                target.btn = null;
        }
}
