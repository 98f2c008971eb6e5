/*
 * Follows another user after letting the current user pick a follow type and a push-notification
 * setting. The constructor inflates and binds the layout and at once requests the target's
 * interests and mutual interests, whose counts fill the two labels. show attaches listeners,
 * resets the toggle, tags the two options with their follow types and applies the default choice.
 * On a successful follow, the chosen type's topic ids go to the Callback, a follow_uid bus event
 * is posted, the push flag request is sent and the dialog dismisses.
 */
package com.brireno.juyouqu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.profile.ProfileUserInfoFragment;
import com.brireno.juyouqu.search.manager.SearchManager;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserFollowerTypeDialog extends Dialog implements View.OnClickListener, ToggleButton.OnToggleChanged {

    private Context mContext;
    private View mainView;
    @Bind(R.id.dialog_btn)
    View dialogBtn;
    @Bind(R.id.text_1)
    TextView text1;
    @Bind(R.id.text_2)
    TextView text2;

    /**
     * Both arrays stay null until getInterest succeeds, and a follow made before then reports an
     * empty tid list.
     */
    private Topic[] interests;
    private Topic[] mutualInterests;

    private int sameTopicCount;
    private int allTopicCount;
    @Bind(R.id.select_layout_1)
    View selectView1;
    @Bind(R.id.select_layout_2)
    View selectView2;
    /**
     * Currently chosen option, whose Integer tag is the follow type sent to the server. It is
     * first set in show, so show must run before any click reaches addFriends.
     */
    private View selectView;
    private int uid;

    /**
     * 1 preselects selectView1 (type 2) and 2 preselects selectView2 (type 1). Any other value
     * leaves selectView1 current but not visibly marked.
     */
    private int defauleSelect = 1;
    @Bind(R.id.user_friend_update_nofity_switchbutton)
    ToggleButton noticeBT;

    ProfileUserInfoFragment mProfileUserInfoFragment;

    /**
     * mContext must be a QuizUpBaseActivity, because both requests go through it. The interests
     * request starts here, so its counts may arrive before or after the dialog is shown.
     */
    public UserFollowerTypeDialog(Context context, int uid, int defauleSelect) {
        super(context, android.R.style.Theme_Dialog);
        this.uid = uid;
        this.mContext = context;
        this.defauleSelect = defauleSelect;
        initMainView(this.mContext);

        getInterest();
    }

    private void initMainView(Context context) {
        mainView = LayoutInflater.from(context).inflate(
                R.layout.user_follow_type_dialog, null);
        // Binding in the constructor rather than onCreate lets the interests callback set the
        // labels even before the dialog is first shown.
        ButterKnife.bind(this, mainView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the view inflated in the constructor, then sets a full-window layout and a
        // transparent background.
        setContentView(mainView);
        getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void show() {
        super.show();
        selectView1.setOnClickListener(this);
        selectView2.setOnClickListener(this);
        dialogBtn.setOnClickListener(this);

        noticeBT.setChecked(false);
        noticeBT.setToggleOff();
        noticeBT.setOnToggleChanged(this);

        // Tags map options to follow types: selectView2 carries 1, sending all interests, and
        // selectView1 carries 2, sending mutual ones. selectView starts as selectView1 so the
        // first onClick always has a previous option to clear.
        selectView2.setTag(1);
        selectView1.setTag(2);
        selectView = selectView1;

        //判断默认
        if (defauleSelect == 1) {
            onClick(selectView1);
        } else if (defauleSelect == 2) {
            onClick(selectView2);
        }


    }

    /**
     * Parses both arrays from the raw data JSON with Gson. A missing key gives an empty string,
     * which Gson turns into null and which is counted as 0. Parse errors are only printed, and
     * failure responses are ignored.
     */
    private void getInterest() {
        AuthorizedRequest req = new AuthorizedRequest(mContext, "/juyouqu/user/interests");
        req.addBizParam("fid", uid);

        ((QuizUpBaseActivity) mContext).doRequest(req, Void.class,
                new SimpleRequestCallback<Void>(mContext) {
                    @Override
                    public void onResponseSucceed(Response<Void> result) {

                        try {
                            JSONObject json = new JSONObject(result.dataJson);
                            Gson gson = new Gson();
                            mutualInterests = gson.fromJson(json.optString("mutualInterests"), Topic[].class);
                            interests = gson.fromJson(json.optString("interests"), Topic[].class);

                            // Example: 3 mutual and 12 total topics set the labels to 3个共同兴趣 and
                            // 12个兴趣; a null or empty array counts as 0.
                            sameTopicCount = mutualInterests != null && mutualInterests.length > 0 ? mutualInterests.length : 0;
                            allTopicCount = interests != null && interests.length > 0 ? interests.length : 0;
                            text1.setText(sameTopicCount + "个共同兴趣");
                            text2.setText(allTopicCount + "个兴趣");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseFailure(Response<Void> result) {
                    }
                }, true);
    }

    @Override
    public void onClick(View v) {
        if (v == selectView1) {
            selectView.setSelected(false);
            selectView.findViewById(R.id.icon).setVisibility(View.GONE);
            selectView1.setSelected(true);
            selectView1.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            selectView = selectView1;
        } else if (v == selectView2) {
            selectView.setSelected(false);
            selectView.findViewById(R.id.icon).setVisibility(View.GONE);
            selectView2.setSelected(true);
            selectView2.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            selectView = selectView2;
        } else if (v == dialogBtn) {
            //关注
            addFriends();
        }
    }


    /**
     * Type 1 reports every interest's tid and type 2 only the mutual ones, in array order.
     * Dismissal happens only on success, after contentPush is sent, so a failed follow leaves the
     * dialog open.
     */
    private void addFriends() {
        final int followType = (Integer) selectView.getTag();

        SearchManager.followerFriend((QuizUpBaseActivity) mContext,
                uid, followType,
                new SimpleRequestCallback<Void>(mContext) {
                    @Override
                    public void onResponseSucceed(
                            Response<Void> result) {
                        // 更新关注页面
                        Topic[] tlist = null;
                        if (followType == 1) {
                            tlist = interests;
                        } else if (followType == 2) {
                            tlist = mutualInterests;
                        }
                        List<Integer> tidList = new ArrayList<>();
                        if (tlist != null && tlist.length > 0) {
                            for (Topic t : tlist) {
                                tidList.add(t.tid);
                            }
                        }

                        if (callback != null) {
                            callback.follow(followType, tidList);
                        }
                        QuizUpApplication
                                .getBus()
                                .post(new BusEvent(
                                        Event.follow_uid, uid));
                        contentPush();
                        dismiss();
                    }
                }, true);
    }

    /**
     * Push choice taken from the toggle and sent as pushFlag 1 or 0.
     */
    private boolean isChoose;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public UserFollowerTypeDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    /**
     * follow gets the follow type and topic ids after a successful follow. friendPush gets the
     * push flag after the push request succeeds.
     */
    public interface Callback {
        public void follow(int followType, List<Integer> tidList);
        public void friendPush(int PushFlag);
    }

    /**
     * fid is sent as a string and pushFlag from isChoose at send time, while friendPush reads
     * isChoose again when the reply arrives.
     */
    private void contentPush() {
        Request req = new AuthorizedRequest(this.mContext, "/juyouqu/friend/focus/push/set");
        req.addBizParam("fid", uid + "");
        req.addBizParam("pushFlag", isChoose == true ? 1 : 0);
        ((QuizUpBaseActivity) this.mContext).doRequest(req, Void.class,
                new SimpleRequestCallback<Void>(mContext) {
                    @Override
                    public void onResponseSucceed(Response<Void> result) {
                        if (callback != null) {
                            callback.friendPush(isChoose == true ? 1 : 0);
                        }
                    }
                });
    }

    @Override
    public void onToggle(View view, boolean on) {
        isChoose = on;
    }
}
