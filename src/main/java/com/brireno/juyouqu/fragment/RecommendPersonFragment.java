/*
 * Shows a list of recommended users, parsed from a JSON string passed in the fragment arguments.
 * When the button is pressed, it sends every user whose defaultChecked is 1 to a friend-add
 * request. After the response it sets registerStatus to 1 on the stored user record and switches
 * to NewMainActivity. onCreateView must run first, because it builds userInfoList. The adapter
 * shows that same list, and requestFollow later reads the defaultChecked flags from it.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.viewholder.recommend.RecommendPersonViewHolder;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPersonFragment extends QuizUpBaseFragment<UserInfo[]> implements View.OnClickListener {
    public static final String RECOMMEN_PERSON_KEY = "recomPerson";
    @Bind(R.id.list_view)
    XListView listView;
    private QuizUpBaseListAdapter adapter;
    @Bind(R.id.next_btn)
    Button btn;
    /**
     * Not read or written by any code in this class.
     */
    private int totalCount;
    /**
     * Shared between onCreateView, which fills it, and requestFollow, which reads the checked
     * flags. It is never null once the view has been created.
     */
    private List<UserInfo> userInfoList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.recommend_person, null);
        ButterKnife.bind(this, mRootView);
        View headView = inflater.inflate(R.layout.recommend_person_head, null);
        listView.addHeaderView(headView);

        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        btn.setOnClickListener(this);
        // A missing or empty argument gives an empty list instead of null. The adapter and
        // requestFollow both depend on that.
        String dataJson = getBundleValue(RECOMMEN_PERSON_KEY);
        if (!TextUtils.isEmpty(dataJson)) {
            Gson gson = new Gson();
            UserInfo[] resultInfo = gson.fromJson(dataJson, UserInfo[].class);
            userInfoList = Arrays.asList(resultInfo);
        } else {
            userInfoList = new ArrayList<UserInfo>();
        }
        adapter = new QuizUpBaseListAdapter<>(getActivity(), R.layout.recommend_person_listview_item_layout, RecommendPersonViewHolder.class);
        listView.setAdapter(adapter);
        adapter.setData(userInfoList);
        // The first touch-down anywhere on the list restyles the button. Returning false leaves
        // the event unconsumed, so the list still scrolls and handles item taps as usual.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.setBackgroundResource(R.drawable.rectangle_radius_ec584e_bg);
                    btn.setTextColor(getResources().getColor(R.color.color_val_ffffff));
                }
                return false;
            }
        });
        return mRootView;
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onResponseSucceed(Response<UserInfo[]> result) {

    }

    @Override
    public void onClick(View view) {
        if (view == btn) {
            requestFollow();
        }
    }

    public void requestFollow() {
        JSONArray jsonArray = new JSONArray();
        // The null check only guards calls made before onCreateView. Afterwards the list is always
        // set.
        if (userInfoList != null && userInfoList.size() > 0) {
            for (UserInfo userInfo : userInfoList) {
                // Only users flagged 1 are sent. Two checked users give an array like
                // [{"fid":uid1,"focusType":f1},{"fid":uid2,"focusType":f2}].
                if (userInfo.defaultChecked == 1) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fid", userInfo.uid);
                        json.put("focusType", userInfo.focusType);
                        jsonArray.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The request is sent even when nothing is checked. In that case fidArray is "[]".
        AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/friend/add");
        req.addBizParam("fidArray", jsonArray.toString());
        // Disabling the button blocks repeat submissions while the request is in flight. Only the
        // failure and cancel handlers re-enable it. The success path leaves it disabled, because
        // the activity is then closed.
        btn.setEnabled(false);
        doRequest(req, Void.class, new SimpleRequestCallback<Void>(getActivity()) {
            @Override
            public void onResponseSucceed(Response<Void> result) {

            }

            @Override
            public void onResponseFailure(Response<Void> result) {
                btn.setEnabled(true);
                super.onResponseFailure(result);
            }

            @Override
            public void onRequestCancelled() {
                btn.setEnabled(true);
                super.onRequestCancelled();
            }

            @Override
            public void beforeRequestStart() {

            }

            @Override
            public void afterResponseEnd() {
                // Reads the stored own-user record, sets registerStatus to 1, and saves it back
                // before navigating. The main activity therefore sees the updated value.
                UserInfo userInfo = BasicDataManager.getMineUserInfo(RecommendPersonFragment.this.getActivity());
                userInfo.registerStatus = 1;
                BasicDataManager.saveMyUserInfo(getActivityOfQuizup(), userInfo);
                openMainActivity();
            }
        });
    }

    /**
     * Finishing the host activity after starting NewMainActivity means Back cannot return to this
     * recommendation screen.
     */
    public void openMainActivity() {
        Intent intent = new Intent(getActivity(), NewMainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
