/*
 * Lets the user write a comment or an explanation for a question and post it. The type comes from
 * the launching intent's "reply_type" extra and defaults to explanation. The reference type opens
 * ReferenceActivity at once with a search URL, and that screen's result fills the text box and
 * source link. The header's right button checks the text, then addExplainData sends it through
 * doRequest. onResponseSucceed returns the created reply to the caller with setResult and closes
 * the screen.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.QuestionInfo;
import com.brireno.juyouqu.data.QuestionReply;
import com.brireno.juyouqu.ui.CustomeTW;
import com.brireno.juyouqu.ui.ResizeLayout;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;

import java.net.URLEncoder;

public class CreateReplyActivity extends QuizUpBaseActivity<QuestionReply> implements View.OnClickListener {
    private static Logger LOG = Logger.getLogger(CreateReplyActivity.class);

    public static final String RESULT_PARAM_REPLY = "reply";

    private EditText detailET;

    public static final int REPLY_TYPE_COMMENT = 1;
    public static final int REPLY_TYPE_EXPLAIN = 2;
    public static final int REPLY_TYPE_QUESTION_REFERENCE = 3;

    /**
     * Overwritten by initData in onCreate before any use.
     */
    private String questionName = "世界第二高峰";
    private TextView mDetailTips;
    // 解析内容
    private String explainStr;
    // 解析来源
    private String explainUrl;
    // 题目参考
    private View mReferBtn;
    private TextView mReferUrlView;

    /**
     * Read from the "question" extra in onCreate; initData and addExplainData dereference it with
     * no null check, so the activity needs that extra.
     */
    private QuestionInfo question;
    /** 评论或者解析或者题目参考 */
    private int replyType = REPLY_TYPE_EXPLAIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_reply_activity);
        question = (QuestionInfo) getIntent().getSerializableExtra("question");
        setTitle("写解析");
        setTwoHeaderBarRightIcon(R.drawable.button_submit_yellow_enable);
        setTwoHeaderBarRightText("发布");
        setTwoHeaderBarRightTextColor(R.color.actionbar_right_create_question_text);
        showTwoHeaderRightLayout();
        replyType = getIntent().getIntExtra("reply_type", REPLY_TYPE_EXPLAIN);
        // initData fills questionName for the reference branch below, and initView must also come
        // first because that branch reads detailET.
        initData();
        initView();
        if (replyType == REPLY_TYPE_QUESTION_REFERENCE) {
            try {
                Intent intent = new Intent();
                intent.setClass(this, ReferenceActivity.class);
                // The search query is the question name and its correct answer joined by a space,
                // URL-encoded as UTF-8; encode declares a checked encoding exception, hence the
                // try.
                intent.putExtra("url", "http://www.baidu.com/s?wd="
                        + URLEncoder.encode(questionName + " " + question.correctAnswer, "utf-8"));
                intent.putExtra("title", "题目参考");
                // Hands the current editor text to the reference screen; appending "" turns the
                // Editable into a String.
                explainStr = detailET.getText() + "";
                intent.putExtra("explain", explainStr);
                startActivityForResult(intent, ReferenceActivity.REQUEST_REFER);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    @Override
    protected void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard tied to the editor's window so it does not stay up once the
        // screen is left.
        imm.hideSoftInputFromWindow(detailET.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        explainStr = detailET.getText().toString();
        explainUrl = mReferUrlView.getText().toString();
        // Empty text blocks posting and shows a prompt worded for the current type; the link check
        // below runs only when there is text.
        if (TextUtils.isEmpty(explainStr)) {
            if (replyType == REPLY_TYPE_COMMENT) {
                ToastUtils.showToast(this, R.string.question_reply_content_tips);
            } else {
                ToastUtils.showToast(this, R.string.question_explain_content_tips);
            }
        } else {
            if (!explainUrl.startsWith("http://")) {
                explainUrl = "";
            }
            addExplainData();
        }
        // Returns true on both branches, so the click counts as handled even when nothing was
        // posted.
        return true;
    }

    @Override
    protected void onResume() {
        detailET.requestFocus();
        super.onResume();
    }

    private void initView() {
        detailET = (EditText) findViewById(R.id.question_detail_et);
        mReferUrlView = (TextView) findViewById(R.id.reference_url);
        mDetailTips = (TextView) findViewById(R.id.question_detail_tips);
        detailET.addTextChangedListener(new CustomeTW(detailET, mDetailTips, CreateReplyActivity.this, 140));
        mReferBtn = findViewById(R.id.reference_btn);
        mReferBtn.setEnabled(true);
        mReferBtn.setOnClickListener(this);
        // Comment mode hides the reference button and switches the hint and title; the other types
        // keep the explanation wording set in onCreate.
        if (replyType == REPLY_TYPE_COMMENT) {
            mReferBtn.setVisibility(View.GONE);
            detailET.setHint("说点什么吧");
            setTitle("写评论");
        }
        ResizeLayout rl = (ResizeLayout) findViewById(R.id.resizeLayout);
        rl.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {

            }
        });
    }

    private void initData() {
        questionName = question.getQuestionName();
    }

    void addExplainData() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/question/comment/put");
        req.addBizParam("qidStr", question.qidStr);
        req.addBizParam("content", explainStr);
        // Only the explanation type sends a source link; any other replyType is posted as a
        // comment, e.g. the reference type when the reference screen could not be started.
        if (replyType == REPLY_TYPE_EXPLAIN) {
            req.addBizParam("sourceLink", explainUrl);
            req.addBizParam("type", REPLY_TYPE_EXPLAIN);
        } else {
            req.addBizParam("type", REPLY_TYPE_COMMENT);
        }
        doRequest(req, QuestionReply.class);
    }

    @Override
    public void onResponseSucceed(Response<QuestionReply> result) {
        // A response that arrives while the activity is not resumed is ignored; otherwise the
        // reply goes onto the launching intent, is returned with RESULT_OK, and the screen closes.
        if (isActivityResumed) {
            QuestionReply reply = result.data;
            Toast.makeText(this, "发布成功！", Toast.LENGTH_SHORT).show();
            Intent intent = getIntent();
            intent.putExtra(RESULT_PARAM_REPLY, reply);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ReferenceActivity.REQUEST_REFER) {
            // Any return from the reference screen, even a cancel, switches the post to the
            // explanation type.
            replyType = REPLY_TYPE_EXPLAIN;
            if (resultCode == RESULT_OK) {
                explainStr = data.getStringExtra("explain");
                explainUrl = data.getStringExtra("explain_url");

                // Empty values leave the current text and link as they are instead of clearing
                // them.
                if (!TextUtils.isEmpty(explainStr)) {
                    detailET.setText(explainStr);
                }

                if (!TextUtils.isEmpty(explainUrl)) {
                    mReferUrlView.setText(explainUrl);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mReferBtn) {
            // Unlike the search started in onCreate, this query uses only the question name.
            if (TextUtils.isEmpty(questionName)) {
                ToastUtils.showToast(this, R.string.question_name_can_not_be_empty);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setClass(this, ReferenceActivity.class);
                    intent.putExtra("url", "http://www.baidu.com/s?wd=" + URLEncoder.encode(questionName, "utf-8"));
                    intent.putExtra("title", "题目参考");
                    explainStr = detailET.getText() + "";
                    intent.putExtra("explain", explainStr);
                    startActivityForResult(intent, ReferenceActivity.REQUEST_REFER);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }
    }
}
