/*
 * Provides a comment input bar that inflates its own layout, lets the user type text or pick
 * emoji, and sends the result as a comment on a feed post. The keyboard's send action runs the
 * text through FaceConversionUtil and passes it to sendComment. On a successful send, the bar
 * updates the shared NewFriendFeedInfo in place, posts an update_data event on the application
 * bus, and then notifies the caller's callback. The hosting Context must be a QuizUpBaseActivity.
 * setDataInfo must be called before the user sends, because sendComment reads info.postId.
 */
package com.brireno.juyouqu.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.content.manager.ContentManager;
import com.brireno.juyouqu.data.CommentInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.hx.widget.PasteEditText;
import com.brireno.juyouqu.utils.FaceConversionUtil;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SendCommentView extends LinearLayout implements View.OnClickListener {
    @Bind(R.id.et_sendmessage)
    PasteEditText editText;
    @Bind(R.id.iv_emoticons_normal)
    ImageView iv_emoticons;
    @Bind(R.id.edittext_layout)
    RelativeLayout edittext_layout;
    @Bind(R.id.more)
    View more;
    @Bind(R.id.FaceRelativeLayout)
    FaceRelativeLayout faceLayout;
    @Bind(R.id.ll_face_container)
    LinearLayout emojiIconContainer;
    /**
     * Set through setDataInfo and called after every successful send, even when info is null.
     */
    private SendCommentCallBack callBack;
    private NewFriendFeedInfo info;

    public interface SendCommentCallBack {
        void commentCallback();
    }

    private Context mContext;
    private UserInfo mineUser;
    /**
     * Forwarded to ContentManager.sendComment and reset to 0 after a successful send.
     */
    private int replyUid;
    private String nickName;

    public SendCommentView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SendCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SendCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // The cast to Activity requires an Activity context. Inflating with a null root drops the
        // layout params of the inflated root, and addView then applies default ones.
        View childView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.send_comment_layout, null);
        addView(childView);
        // Binds against childView, so the @Bind ids are searched inside the inflated layout.
        ButterKnife.bind(this, childView);
        // Read once here and reused as the author of each locally built CommentInfo.
        mineUser = BasicDataManager.getMineUserInfo(mContext);

        // Gives the face panel the text field to insert chosen emoji into.
        faceLayout.setEditText(editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the send action is consumed by returning true. Any other action returns
                // false and keeps the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = FaceConversionUtil.getInstace(mContext).getUploadContent(editText.getText().toString());
                    sendComment(content);
                    result = true;
                }
                return result;
            }
        });
        editText.requestFocus();
    }

    public void setDataInfo(NewFriendFeedInfo info, SendCommentCallBack callBack) {
        this.info = info;
        this.callBack = callBack;
    }

    /**
     * Setting a reply target also clears the typed text and resets the hint through initEdittext.
     */
    public void setReplyUid(int replyUid, String nickName) {
        this.replyUid = replyUid;
        this.nickName = nickName;
        initEdittext();
    }

    public void initEdittext() {
        editText.requestFocus();
        editText.setText("");
        // With an empty or null nickName the hint is left unchanged, so an earlier reply hint
        // stays in place. For nickName "Tom" the hint becomes "回复Tom:".
        if (!TextUtils.isEmpty(nickName)) {
            editText.setHint("回复" + nickName + ":");
            editText.setHintTextColor(getResources().getColor(R.color.color_val_999999));
        }
    }

    @OnClick({R.id.iv_emoticons_normal, R.id.et_sendmessage})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Shows the emoji panel and stops the soft keyboard from appearing, while the text
            // field keeps focus for inserted emoji.
            case R.id.iv_emoticons_normal: // 显示表情页
                iv_emoticons.setPressed(true);
                more.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.VISIBLE);
                faceLayout.showFaceView();
                editText.requestFocus();
                ((QuizUpBaseActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            // Tapping the text field hides the extra panel and releases the emoticon icon's
            // pressed state. emojiIconContainer keeps its current visibility.
            case R.id.et_sendmessage:
                more.setVisibility(View.GONE);
                iv_emoticons.setPressed(false);
                break;
            default:
                break;
        }
    }

    public void showKeyboard() {
        // A one-shot task, delayed 98 ms, asks InputMethodManager to show the keyboard for
        // editText. It runs on the Timer's own thread, not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 98);
    }

    public void hideKeyboard() {
        // Hides both panels and sets the window's soft input mode to always hidden, without
        // calling hideSoftInputFromWindow directly.
        more.setVisibility(View.GONE);
        emojiIconContainer.setVisibility(View.GONE);
        ((QuizUpBaseActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void sendComment(final String content) {
        // Blank or null content sends nothing and shows a prompt toast instead.
        if (!TextUtils.isEmpty(content)) {
            ContentManager.sendComment((QuizUpBaseActivity) mContext, info.postId, content, "", "", replyUid, new SimpleRequestCallback<Void>(mContext) {
                @Override
                public void onResponseSucceed(Response<Void> response) {

                    // On success the bar clears the field and drops the reply target. It then
                    // makes the new comment the post's lastComment, raises commentCount by one,
                    // and broadcasts the updated info, so listeners need no fresh fetch.
                    if (info != null) {
                        editText.setText("");
                        replyUid = 0;
                        CommentInfo comment = new CommentInfo();
                        comment.setContent(content);
                        comment.setUser(mineUser);
                        info.lastComment = comment;
                        info.commentCount++;
                        QuizUpApplication.getBus().post(new
                                BusEvent(Event.update_data, info));
                    }
                    if (callBack != null)
                        callBack.commentCallback();
                }

            });
        } else {
            ToastUtils.showToast(mContext, "请输入内容");
        }
    }
}
