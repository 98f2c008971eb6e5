/*
 * Lets the user pick one of six report reasons, optionally add free text, and submit a report
 * about a question, a feed post, a user or a magazine. onCreate reads the target from the intent
 * extras, initView relabels the six reason rows to suit that target, onClick keeps a single
 * selected reason and builds the request, and onResponseSucceed shows a toast and closes the
 * screen on success. For the audit-refuse type the submit button sends nothing.
 */
package com.brireno.juyouqu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.net.Response;
import com.brireno.util.ViewInjector;

import java.io.Serializable;

public class QuestionReportActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener {
    /**
     * Values of the report_type extra; REPORT_TYPE_REPORT_QUESTION is used when the extra is
     * absent.
     */
    public final static int REPORT_TYPE_AUDIT_REFUSE = 1;
    public final static int REPORT_TYPE_REPORT_QUESTION = 2;
    public final static int REPORT_TYPE_USER = 3;
    public final static int REPORT_TYPE_MAGAZINE = 4;

    private int qid = 0;
    private int reportType;
    /**
     * Reason code derived from the tapped row in onClick; starts at 1, matching row 0 being
     * selected by default.
     */
    private int noPassId = 1;

    private NewFriendFeedInfo info;
    private UserInfo user;
    private MagazineInfo magazineInfo;

    private Button mLeftBtn;
    private Button mRightBtn;

    private Drawable checkedDrawable;
    private Drawable unCheckedDrawable;
    /**
     * Parallel arrays of six: row i's view and whether it is selected; onClick keeps exactly one
     * entry true.
     */
    private TextView[] mReportType;
    private boolean[] mReportTypeStatus;

    @ViewById(id = R.id.report_other_reason_edit)
    private EditText mReportOtherEdit;

    protected boolean isActivityResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_report_activity);

        qid = getIntent().getIntExtra("qid", 0);
        Serializable serializable = getIntent().getSerializableExtra("new_feed_info");
        if (serializable != null) {
            info = (NewFriendFeedInfo) serializable;
        }
        // User and magazine targets are read only for their matching report types, while qid and
        // feed info are read whatever the type.
        reportType = getIntent().getIntExtra("report_type", REPORT_TYPE_REPORT_QUESTION);
        if (reportType == REPORT_TYPE_USER) {
            user = (UserInfo) getIntent().getSerializableExtra("user_info");
        } else if (reportType == REPORT_TYPE_MAGAZINE) {
            magazineInfo = (MagazineInfo) getIntent().getSerializableExtra("magazine_info");
        }
        initView();
    }


    private void initView() {
        ViewInjector.initInjectedView(this, this);

        // Header buttons become plain white text labels; their drawables are cleared so no icon
        // shows.
        mLeftBtn = getHeaderBarLeftButton();
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setText("取消");
        mLeftBtn.setOnClickListener(this);
        mLeftBtn.setTextColor(getResources().getColor(R.color.white));
        mLeftBtn.setCompoundDrawables(null, null, null, null);

        mRightBtn = getHeaderBarRightButton();
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText("提交");
        mRightBtn.setOnClickListener(this);
        mRightBtn.setTextColor(getResources().getColor(R.color.white));
        mRightBtn.setCompoundDrawables(null, null, null, null);

        if (reportType == REPORT_TYPE_AUDIT_REFUSE) {
            setTitle("不通过理由");
        } else {
            setTitle("举报");
        }
        setTitleColor(getResources().getColor(R.color.white));

        // setCompoundDrawables draws using each drawable's bounds, so the bounds are set once here
        // to the minimum size before onClick swaps the drawables in.
        checkedDrawable = getResources().getDrawable(R.drawable.report_check);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(),
                checkedDrawable.getMinimumHeight());
        unCheckedDrawable = getResources().getDrawable(R.drawable.report_uncheck);
        unCheckedDrawable.setBounds(0, 0, unCheckedDrawable.getMinimumWidth(),
                unCheckedDrawable.getMinimumHeight());

        mReportType = new TextView[6];
        mReportTypeStatus = new boolean[6];
        mReportOtherEdit = (EditText) findViewById(R.id.report_other_reason_edit);
        mReportType[0] = (TextView) findViewById(R.id.report_error_answer);
        mReportType[1] = (TextView) findViewById(R.id.report_unclear);
        mReportType[2] = (TextView) findViewById(R.id.report_repeat);
        mReportType[3] = (TextView) findViewById(R.id.report_illegal);
        mReportType[4] = (TextView) findViewById(R.id.report_notmatch);
        mReportType[5] = (TextView) findViewById(R.id.report_other);
        for (int i = 0; i < mReportType.length; i++) {
            mReportType[i].setOnClickListener(this);
        }
        for (int i = 0; i < mReportTypeStatus.length; i++) {
            mReportTypeStatus[i] = false;
        }
        // Row 0 starts selected, so a submit without any tap still sends row 0's label as the
        // reason.
        mReportTypeStatus[0] = true;

        // Feed posts whose contentType is not 1, and magazines, get content-oriented reasons in
        // place of the question reasons from the layout.
        if ((info != null && info.contentType != 1) || magazineInfo != null) {
            mReportType[0].setText("垃圾营销");
            mReportType[1].setText("淫秽色情");
            mReportType[2].setText("敏感信息");
            mReportType[3].setText("非法内容");
            mReportType[4].setText("虚假中奖");
            mReportType[5].setText("其他");
        }

        // Runs after the block above, so user reports always end with these labels and this title,
        // replacing the title set earlier.
        if (reportType == REPORT_TYPE_USER) {
            mReportType[0].setText("垃圾营销");
            mReportType[1].setText("淫秽色情");
            mReportType[2].setText("敏感信息");
            mReportType[3].setText("骚扰他人");
            mReportType[4].setText("虚假中奖");
            mReportType[5].setText("其他");
            setTitle("举报用户");
        }
    }


    @Override
    public void onResponseSucceed(Response<Void> result) {
        // Any other result code leaves the screen open with no message.
        if (result.result == ResponseCodes.RESULT_SUCCESS) {
            Toast.makeText(this, getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftBtn) {
            finish();
        } else if (v == mRightBtn) {
            // Submission happens only for report types other than audit refuse.
            if (reportType != REPORT_TYPE_AUDIT_REFUSE) {
                AuthorizedRequest req = null;
                // Target precedence: a non-zero qid wins, then feed info, then user, then
                // magazine; the first one present picks the endpoint and its id parameter.
                if (qid != 0) {
                    req = new AuthorizedRequest(this, "/juyouqu/question/report");
                    req.addBizParam("qid", qid);
                } else if (info != null) {
                    req = new AuthorizedRequest(this, "/juyouqu/post/operate");
                    req.addBizParam("postId", info.postId);
                    req.addBizParam("type", 5);
                } else if (user != null) {
                    req = new AuthorizedRequest(this, "/juyouqu/user/report");
                    req.addBizParam("beReportedUid", user.uid);
                } else if (magazineInfo != null) {
                    req = new AuthorizedRequest(this, "/juyouqu/magazine/report");
                    req.addBizParam("mid", magazineInfo.mid);
                }

                // The content is the selected row's label followed directly by the trimmed free
                // text with no separator; for example label X and input " ads " give "Xads".
                String content = "";
                for (int i = 0; i < mReportTypeStatus.length; i++) {
                    if (mReportTypeStatus[i]) {
                        content += mReportType[i].getText().toString();
                    }
                }
                content += mReportOtherEdit.getText().toString().trim();
                req.addBizParam("content", content);

                // The reply arrives in onResponseSucceed, which closes the screen only when the
                // result code is RESULT_SUCCESS.
                doRequest(req, Void.class);
            }
        } else if (v == mReportType[0] || v == mReportType[1] || v == mReportType[2] || v == mReportType[3] || v == mReportType[4] || v == mReportType[5]) {
            // Single selection: the tapped row gets the checked icon and true, every other row the
            // unchecked icon and false.
            for (int i = 0; i < mReportType.length; i++) {
                if (v != mReportType[i]) {
                    mReportType[i].setCompoundDrawables(unCheckedDrawable, null, null, null);
                    mReportTypeStatus[i] = false;
                } else {
                    mReportType[i].setCompoundDrawables(checkedDrawable, null, null, null);
                    mReportTypeStatus[i] = true;
                    // Rows 0 to 3 map to codes 1 to 4, row 4 to 6 and row 5 to 5; for example
                    // tapping row 4 sets noPassId to 6, tapping row 2 sets it to 3.
                    if (i == 4) {
                        noPassId = 6;
                    } else if (i == 5) {
                        noPassId = 5;
                    } else {
                        noPassId = i + 1;
                    }
                }
            }
        }
    }
}
