/*
 * Lets the user reorder a magazine's posts by dragging rows and switch the post sequence toggle,
 * then submits the result. Posts load one page at a time by pageNo. Each post's original sort
 * value is kept in sortIdList, in the order the posts were loaded. Dragging or toggling sets
 * update. Pressing the right header button then either just finishes, or sends the new sort
 * assignments and postSeq and, on success, posts a refresh event on the bus and closes the screen.
 * At start-up, the magazine info request and the first page request are both issued.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.ui.DragXListView;
import com.brireno.juyouqu.viewholder.magazine.MagazineContentSortViewHolder;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.ToggleButton;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineContentSortActivity extends QuizUpBaseActivity<NewFriendFeedInfo[]> implements XListView.IXListViewListener, View.OnClickListener, ToggleButton.OnToggleChanged {


    @Bind(R.id.list_view)
    DragXListView listView;

    private QuizUpBaseListAdapter adapter;
    private MagazineInfo magazineInfo;
    /**
     * Set first from the magazine_mid string extra. It is overwritten by the serialized
     * MagazineInfo's mid when that extra is present.
     */
    private String mid;
    /**
     * Starts at 1 and increases only after a non-empty page.
     */
    private int pageId = 1;
    private boolean update = false;
    /**
     * Holds sort values by load position and is never reordered. Index i therefore always holds
     * the sort value that originally belonged to slot i.
     */
    private List<Integer> sortIdList = new ArrayList<Integer>();
    ToggleButton contentSeqBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_content_sort_activity);
        ButterKnife.bind(this, this);
        showActionBar();

        setTitle("内容排序");
        setHeaderBarLeftButtonImage(0);
        hideTwoHeaderLeftLayout();
        setHeaderBarRightButtonImage(0);
        setHeaderBarRightButtonText("完成");
        getHeaderBarRightButton().setOnClickListener(this);

        mid = getIntent().getStringExtra("magazine_mid");

        magazineInfo = (MagazineInfo) getIntent().getSerializableExtra("magazine_info");
        if (magazineInfo != null) {
            mid = magazineInfo.mid;
        }

        adapter = new QuizUpBaseListAdapter<NewFriendFeedInfo, MagazineContentSortViewHolder>(this, R.layout.magazine_content_sort_item,
                MagazineContentSortViewHolder.class);

        View headView = getLayoutInflater().inflate(R.layout.magazine_content_sort_head_view, null);
        contentSeqBtn = (ToggleButton) headView.findViewById(R.id.magazine_content_seq_switchbutton);
        contentSeqBtn.setOnToggleChanged(this);
        // The toggle can be switched on twice: here from the intent's info, and again in
        // initMagazineInfo's callback when the server reports postSeq 1.
        if (magazineInfo != null && magazineInfo.postSeq == 1) {
            contentSeqBtn.setToggleOn();
        }

        listView.addHeaderView(headView);
        listView.setAdapter(adapter);

        listView.setDragViewId(R.id.sort);//拖动View的id,用于拖动时判断触点是否在该view范围内
        listView.setCallback(new DragXListView.DragCallback() {
            @Override
            public void drag(int srcPosition, int newPosition) {

                // Drag handling only reorders when there are at least two rows.
                if(adapter.getData().size() > 1) {
                    if (newPosition - 1 == srcPosition) {//在自己的位置移动时不相应滑动效果
                        return;
                    }
                    // Both positions are shifted down by two to index the adapter's data. For
                    // example, srcPosition 4 and newPosition 2 become 2 and 0, so the third item
                    // moves to the front.
                    srcPosition = srcPosition - 2;
                    newPosition = newPosition - 2;
                    newPosition = (newPosition <= 0) ? 0 : newPosition;
                    List<NewFriendFeedInfo> list = adapter.getData();
                    // The target is clamped to 0..size-1 using the size before removal. After
                    // removal, the clamped index equals the new size, so the item is appended at
                    // the end.
                    newPosition = (newPosition >= list.size()) ? list.size() - 1 : newPosition;

                    NewFriendFeedInfo removeData = list.remove(srcPosition);
                    adapter.notifyDataSetChanged();
                    if(removeData != null) {
                        list.add(newPosition,removeData);
                    }

                    adapter.notifyDataSetChanged();
                    update = true;
                }
            }
        });
        // onRefresh does nothing, which matches pull-to-refresh being turned off here. Only
        // load-more fetches data.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        initMagazineInfo();
        initData();
    }

    private void initData() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/post/simple/list");
        req.addBizParam("mid", mid);
        req.addBizParam("pageNo", pageId);
        doRequest(req, NewFriendFeedInfo[].class);
    }

    private void initMagazineInfo() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/info");
        req.addBizParam("mid", mid);
        doRequest(req, MagazineInfo.class, new SimpleRequestCallback<MagazineInfo>(this) {
            @Override
            public void onResponseSucceed(Response<MagazineInfo> result) {
                magazineInfo = result.data;
                if (magazineInfo != null && magazineInfo.postSeq == 1) {
                    contentSeqBtn.setToggleOn();
                }
            }
        });
    }


    @Override
    public void onResponseSucceed(Response<NewFriendFeedInfo[]> result) {
        if (result != null && result.data != null && result.data.length > 0) {
            adapter.appendData(result.data);
            for (NewFriendFeedInfo info : result.data) {
                // The sort values are recorded in the same order as appendData adds the rows,
                // which keeps sortIdList aligned with the original list order.
                sortIdList.add(info.sort);
            }
            pageId++;
        } else {
            listView.setPullLoadEnable(false);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void afterResponseEnd() {
        super.afterResponseEnd();
        // Runs after success, failure and error alike, so the footer spinner always stops.
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v == getHeaderBarRightButton()) {
            // Without a drag or toggle, update stays false and the screen just closes without
            // sending anything.
            if (update) {
                List<NewFriendFeedInfo> list = adapter.getData();
                JSONArray jsonArray = new JSONArray();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        NewFriendFeedInfo info = list.get(i);
                        // Each position i is given the sort value originally found at i, and only
                        // the posts whose value changes are sent. For example, with A(30), B(20),
                        // C(10) and C dragged to the top, the list becomes C, A, B and all three
                        // are sent: C→30, A→20, B→10.
                        if (info.sort != sortIdList.get(i)) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("postId", list.get(i).postId);
                                jsonObject.put("sort", sortIdList.get(i));
                                jsonArray.put(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/post/sort");
                req.addBizParam("mid", mid);
                req.addBizParam("sortData", jsonArray.toString());
                // Sent even when sortData is an empty array, for example when only the toggle
                // changed.
                req.addBizParam("postSeq", contentSeqBtn.isChecked() ? 1 : 0);
                doRequest(req, Void.class, new SimpleRequestCallback<Void>(this) {
                    @Override
                    public void onResponseSucceed(Response<Void> result) {
                        QuizUpApplication.getBus().post(new BusEvent(Event.refresh_magazine_content_list, mid));
                        ToastUtils.showToast(MagazineContentSortActivity.this, "更新成功");
                        MagazineContentSortActivity.this.finish();
                    }
                });

            } else {
                finish();
            }
        }
    }

    @Override
    public void onToggle(View view, boolean on) {
        update = true;

    }

}
