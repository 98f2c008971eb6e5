/*
 * Click handler for answering a quiz question or voting in a poll inside a feed item. On click it
 * first updates the shared NewFriendFeedInfo counters and chosen index in memory, then calls the
 * subclass hook voteSuccess so the view can redraw, then sends the choice to the server with no
 * loading dialog and no callback. Nothing in this class undoes the local change if the request
 * fails.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.view.View;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.data.AnswerInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.viewholder.feed.QuestionItem;
import com.brireno.net.Request;

public abstract class VoteClick extends BaseClick {
    
    private NewFriendFeedInfo info;
    private QuestionItem questionItem;
    private AnswerInfo answer;

    public VoteClick(Context context, final NewFriendFeedInfo data, 
            final AnswerInfo answerInfo, final QuestionItem item) {
        super(context);
        info = data;
        answer = answerInfo;
        questionItem = item;
    }

    @Override
    public void onClick(View v) {
        // A poll (contentType 3) counts as already voted once chooseSeq is positive, a question
        // (contentType 1) once it is zero or more, so -1 marks an unanswered question; repeat
        // clicks then do nothing.
        if ((info.contentType == 3 && info.chooseSeq > 0) ||
                (info.contentType == 1 && info.chooseSeq > -1)) {
            return;
        }
        // For questions, index 0 is the correct answer and 1 to 3 are wrong answers; poll options
        // use 1 to 4. An index outside these changes no counter but is still stored in chooseSeq.
        if (info.contentType == 1) {
            if (answer.index == 0) {//回答正确
                info.question.correctCount += 1;
            } else if (answer.index == 1) {
                info.question.count1 += 1;
            } else if (answer.index == 2) {
                info.question.count2 += 1;
            }else if (answer.index == 3) {
                info.question.count3 += 1;
            }
        } else if (info.contentType == 3){
            if (answer.index == 1) {
                info.voteItem1Count += 1;
            } else if (answer.index == 2) {
                info.voteItem2Count += 1;
            } else if (answer.index == 3) {
                info.voteItem3Count += 1;
            } else if (answer.index == 4) {
                info.voteItem4Count += 1;
            }
        }
        // Set before voteSuccess so the hook sees the new choice. Example: answering a question
        // with index 2 adds one to count2 and sets chooseSeq to 2, which blocks later clicks.
        info.chooseSeq = answer.index;
        voteSuccess();
        if (info.contentType == 1) {
            /*答题接口qid, chooseSeq*/
            Request req = new AuthorizedRequest(context, "/juyouqu/question/operate");
            req.addBizParam("type", "7");
            req.addBizParam("qidStr", info.question.qidStr);
            req.addBizParam("chooseSeq", answer.index);
            doRequest(req, Void.class, null, false);
            
        } else if (info.contentType == 3){
            /*参与投票接口postId, chooseSeq*/
            Request req = new AuthorizedRequest(context, "/juyouqu/post/operate");
            req.addBizParam("type", "7");
            req.addBizParam("postId", info.postId);
            req.addBizParam("chooseSeq", answer.index);
            doRequest(req, Void.class, null, false);
        }
    }

    /**
     * Runs after the local counters change but before the request is sent.
     */
    public abstract void voteSuccess();
}
