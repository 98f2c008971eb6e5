/*
 * One quiz question: its text, the correct and three wrong answers with per-option counts, votes,
 * review status, author, and in-memory UI state such as selection, animation and audio playback.
 * statusName turns a status code into a display string.
 */
package com.brireno.juyouqu.data;

import android.content.Context;
import android.text.TextUtils;

import com.brireno.juyouqu.R;

import java.io.Serializable;

public class QuestionInfo implements Serializable {

	private static final long serialVersionUID = -5416699728511278093L;

	/**
	 * Status codes read by statusName; any value outside 0 to 3 is shown with the same text as
	 * STATUS_WAITTING.
	 */
	public static final int STATUS_WAITTING = 0;
	public static final int STATUS_PASS = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_OFFLINE = 3;

	public int qid;
	public String qidStr;
	public int owner; // 所有者ID
	public int tid;
	public String picName;
	public String questionName;
	public String questionNameEncrypt;
	public Integer[] answer_index; // 正确答案
	/**
	 * Starts at -1 until assigned, as does clickSeq.
	 */
	public int correctSeq = -1;
	public String correctAnswer;
	public String wrongAnswer1;
	public String wrongAnswer2;
	public String wrongAnswer3;
	public int count1;
	public int count2;
	public int count3;
	public int correctCount;
	public int explainCount;// 解析次数

	public int upCount;
	public int downCount;
	public int collectCount;
	public int commentCount;
	public int status;
	public int type;// 题目类型 1 选择题 2 判断题

	public int isUp;// 1up 2 down
	public int isDown;     // 0未动作 1 已up 2 已观察过
	public int yesCount;
	public int noCount;

	public long lastUpTime;
	public long lastDownTime;

	public UserInfo user;

	public int cid; // 重要! 对app 来说没有它没意义
	public String categoryName; // 同上
	public String tName; // 同上
	public String topicName; // 同上
	public String questionExplanation; // 解析
	public String voiceName; // 提问录音
	public String picUrl; // 图片网络地址

	// ------------------------------------------Ui/app 相关状态纪录
	public Topic topic;
	public TopicCategory category;

	/**
	 * UI-only flags, both false on a new object.
	 */
	public boolean hasSelected = false;
	public boolean hasExecuteAnimation = false;

	public QuestionReply bestComment;
	
	public int musicStatus = 0; // -1:已经播放过  0:不能播放 1:可以播放 2:正在下载 3:下载完等待播放 4:正在播放

	public int clickSeq = -1;
	/**
	 * 获取题目文本
	 * 
	 * @return
	 */
	public String getQuestionName() {

		// Turns a null or empty questionName into "", so callers never get null.
		return TextUtils.isEmpty(questionName) ? "" : questionName;
	}

	/**
	 * 获取题目状态
	 * 
	 * @param context
	 * @return
	 */
	public static String statusName(Context context, int status) {

		// Nested conditionals map 0 to the not-audited string, 1 to on-line, 2 to not-through and
		// 3 to off-line; every other value falls through to not-audited again, so for example
		// status 7 displays as not audited. A resource lookup is made through context every time.
		return status == QuestionInfo.STATUS_WAITTING ? context.getResources().getString(R.string.contribution_question_status_not_audit) : (status == QuestionInfo.STATUS_PASS ? context.getResources().getString(R.string.contribution_question_status_on_line) : (status == QuestionInfo.STATUS_FAILED ? context.getResources().getString(R.string.contribution_question_status_not_through)
				: status == QuestionInfo.STATUS_OFFLINE ? context.getResources().getString(R.string.contribution_question_status_off_line) : context.getResources().getString(R.string.contribution_question_status_not_audit)));

	}
}
