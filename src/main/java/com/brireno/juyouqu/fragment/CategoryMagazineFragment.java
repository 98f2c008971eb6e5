/*
 * Shows one themed group of magazines as a titled single-row grid. Opening a magazine is done by a
 * detail click handler. ButterKnife binds the title and grid in onCreateView and releases them in
 * onDestroyView, so setData only works between those two calls. Data comes in through setData, not
 * through a network response.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.data.DiscoverMagazineInfo;
import com.brireno.juyouqu.viewholder.recommend.FindRecommentMagazineViewHolder;
import com.brireno.net.Response;

public class CategoryMagazineFragment extends QuizUpBaseFragment<Void> {
    @Bind(R.id.recommend_title)
    TextView recommendTitle;
    @Bind(R.id.list_view)
    GridView listView;
    private QuizUpBaseListAdapter adapter;

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_magazine_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void userFirstVisitView() {
        super.userFirstVisitView();
        initData();
    }

    public void initData() {
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a later setData call would then find listView null.
        ButterKnife.unbind(this);
    }

    public void setData(final DiscoverMagazineInfo.ThemeMagazine themeMagazine) {
        // A null theme leaves the grid and title unchanged.
        if (themeMagazine != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
            // The width is (item width + spacing) × magazine count, so every magazine fits in one
            // row; 3 magazines make the grid three item-plus-spacing widths wide.
            lp.width = (getResources().getDimensionPixelOffset(R.dimen.margin_val_240px) + getResources().getDimensionPixelSize(R.dimen.margin_val_16px)) * themeMagazine.getMagazineList().length;
            listView.setLayoutParams(lp);
            // One column per magazine keeps the grid to a single row that scrolls sideways in its
            // parent.
            listView.setNumColumns(themeMagazine.getMagazineList().length);
            adapter = new QuizUpBaseListAdapter(getActivity(), R.layout.new_recommend_magazine_view, FindRecommentMagazineViewHolder.class);
            adapter.setData(themeMagazine.getMagazineList());
            recommendTitle.setText(themeMagazine.getTitle());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same array given to the adapter, so the clicked
                    // cell and the opened magazine match.
                    new MagazineDetailClick(getActivity(), themeMagazine.getMagazineList()[position]).onClick(view);
                }
            });
        }
    }


}
