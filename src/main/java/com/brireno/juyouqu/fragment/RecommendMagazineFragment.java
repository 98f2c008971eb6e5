/*
 * Shows recommended magazines, all pre-selected, and when the button or its layout is tapped,
 * follows the selected ones and moves to the main screen. onCreateView binds the views, sends the
 * recommendation request with a loading dialog, then builds the adapter and list header. The
 * response arrives in onResponseSucceed, which fills the adapter and attaches it to the list.
 * followMagazine posts the selected ids. Once that request ends, or at once when nothing is
 * selected, openMainActivity stores registerStatus 1 for the user and replaces this activity with
 * NewMainActivity.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.viewholder.recommend.MagazineRecommendViewHolder;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;

import java.util.Arrays;

import org.json.JSONArray;

public class RecommendMagazineFragment extends QuizUpBaseFragment<MagazineInfo[]> implements View.OnClickListener {
    @Bind(R.id.list_view)
    XListView listView;
    @Bind(R.id.btn_layout)
    LinearLayout btnLayout;
    @Bind(R.id.btn)
    Button btn; 
    private QuizUpBaseListAdapter<MagazineInfo, MagazineRecommendViewHolder> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_magazine_fragment, null);
        ButterKnife.bind(this, view);
        
        // onResponseSucceed uses adapter, which is created just after this call.
        initData();
        adapter = new QuizUpBaseListAdapter<MagazineInfo, MagazineRecommendViewHolder>(getActivity(),
                R.layout.magazine_recommend_item_layout, MagazineRecommendViewHolder.class);
        View headView = inflater.inflate(R.layout.recommend_magazine_head, null);
        listView.addHeaderView(headView);
        // Both pull gestures are off, so the list shows one fixed page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        btnLayout.setOnClickListener(this);
        btn.setOnClickListener(this);
        
 		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any press on the list gives the button its highlighted background and white
				// text; returning false leaves the event to the list so scrolling still works.
				if(event.getAction() ==MotionEvent.ACTION_DOWN)
				{
					btn.setBackgroundResource(R.drawable.rectangle_radius_ec584e_bg);
					btn.setTextColor(getResources().getColor(R.color.color_val_ffffff));
				}
				return false;
			}
		});
        return view;
    } 
    private void initData() {
        AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/magazine/register/recommend");
        doRequest(req, MagazineInfo[].class, true);        
    }
 	@Override
	public void onResponseSucceed(Response<MagazineInfo[]> result) {
		  // Every returned magazine starts selected, so by default all are followed; a missing or
		  // empty payload leaves the adapter empty.
		  if(result != null && result.data != null && result.data.length >0)
          {
              for (MagazineInfo each : result.data)
              {
            	  each.isSelected = true;
              }
              adapter.addData(Arrays.asList(result.data));
          }
		// The adapter is attached in every case, with data or without.
		listView.setAdapter(adapter);
		 
	}

    @Override
    public String getTitle(Context ctx) {
        // Null is passed on as the title by onResume, since mAutoSetTitle stays true.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super runs first, cancelling the stored request while the fields are still bound; unbind
        // then sets them to null.
        ButterKnife.unbind(this);
    }

	@Override
	public void onClick(View v) {
		// The layout and the button inside it trigger the same action.
		if(v==btnLayout || v==btn)
		{
			followMagazine();
		}
	}
	
	private void followMagazine()
    {
        JSONArray array = new JSONArray();
        // mid holds a number as text: selecting mids "12" and "40" gives midArray [12,40]; a
        // non-numeric mid makes parseInt throw NumberFormatException.
        for(int i=0; i < adapter.getData().size(); i++)
        {
            if(adapter.getData().get(i).isSelected)
            {
                array.put(Integer.parseInt(adapter.getData().get(i).mid));
            }
        }
        // With nothing selected no request is sent and the main screen opens at once.
        if(array.length() > 0)
        {
            AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/magazine/focus");
            req.addBizParam("pushFlag", "1");
            req.addBizParam("midArray", array.toString());
            req.addBizParam("type", "1");
            // The trailing true shows the loading dialog while the follow request runs.
            doRequest(req, Void.class, new SimpleRequestCallback<Void>(getActivity())
            {
                @Override
                public void onResponseSucceed(Response<Void> result)
                {
                    // afterResponseEnd opens the main screen, after a success or a failure.
                }

                @Override
                public void afterResponseEnd()
                {
                    super.afterResponseEnd();
                    openMainActivity();
                }

            }, true);
        }
        else
        {
            openMainActivity();
        }
    }
	private void openMainActivity()
	{
		// The stored user is saved with registerStatus 1 before the main screen starts; finish
		// then closes this activity, so Back does not return here.
		UserInfo userInfo = BasicDataManager.getMineUserInfo(getActivity());
		userInfo.registerStatus = 1;
		BasicDataManager.saveMyUserInfo(getActivityOfQuizup(), userInfo);
		Intent intent = new Intent(getActivity(), NewMainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
}
