/*
 * Renders the text of one feed item into an expandable text view. fillData picks the text and an
 * optional forwarded author. fillContent decodes a few HTML entities and builds a prefix of
 * author, badge and type labels, colouring each with a span. It then appends every repost as
 * clickable magazine and user links, turns web addresses into a link icon, and sets the text,
 * passing the collapsed state for this position when that array is present. RoundedBackgroundSpan
 * draws the badge pills.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.clickevent.UserClick;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.RepostInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.utils.FaceConversionUtil;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.juyouqu.utils.VerticalImageSpan;
import com.brireno.ui.ExpandableTextView;
import com.brireno.util.DeviceUtils;

import java.util.List;

public class ContentViewHolder extends BaseViewHolder<NewFriendFeedInfo> {

	@Bind(R.id.content)
	public ExpandableTextView contentTV;
	public ContentViewHolder holder=this;


	public ContentViewHolder(Activity mActivity, View mView,
			NewFriendFeedInfo object, SparseBooleanArray mCollapsedStatus,
			int position) {
		super(mActivity, mView, object, mCollapsedStatus,position);

	}

	public ContentViewHolder(Activity mActivity, View mView,
			NewFriendFeedInfo object) {
		super(mActivity, mView, object);
	}

	@Override
	protected void setupView() {
		ButterKnife.bind(this, mView);
	}

	@Override
	protected void fillData(NewFriendFeedInfo data) {
		String forwardPostName = "";
		String content = "";

		 if (data.contentType == 1
				&& null != data.question) {
			 content = data.question.questionName;

		} else{
			 content = data.content;
		}

		// A forwarded post replaces the text chosen above and supplies the name for the "@ name :
		// " prefix; its question name takes precedence over its plain content.
		if(null != data.forwardPost){
			if(null != data.forwardPost.user){
				forwardPostName =data.forwardPost.user.nickName;
			}
			if(null != data.forwardPost.question){
				content = data.forwardPost.question.getQuestionName();
			}else{
				content = data.forwardPost.content;
			 }
		}

		fillContent(forwardPostName, content, data.contentType, false, data);

	}

	public void fillContent(String name, String content, int contentType,
			boolean isRepostInfo,NewFriendFeedInfo info) {
		// Null becomes empty so the replace chain cannot fail; an empty final result hides the
		// view further down.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		// "&amp;" is decoded first, so escaped text like "&amp;lt;" ends up as "<" after the next
		// step.
		content = content.replaceAll("&amp;", "&");
		content = content.replaceAll("&quot;", "\"");
		content = content.replaceAll("&lt;", "<");
		content = content.replaceAll("&gt;", ">");
		content = content.replaceAll("&nbsp;", " ");
		// This conversion runs before mContent is assembled, so every span index below refers to
		// the converted text.
		content = FaceConversionUtil.getInstace(mActivity)
				.getString(content);

		SpannableStringBuilder spanString = new SpannableStringBuilder(
				content);

		String mContent = "";
		String baoliu = "";
		String diao = "";
		String jing = "";
		String tiMu = "";
		String toupiao = "";
		if (!TextUtils.isEmpty(name)) {
			baoliu = "@ " + name + " : ";
			mContent = mContent + baoliu + " ";
		}

		// Only one branch runs, so a post that is both top and highlighted gets both badges, top
		// first.
		if (info.topFlag==1&&info.highlighted==1) {
			diao = " 顶 ";
			jing = " 精 ";
			mContent = mContent + diao + " " + jing + " ";
		} else if (info.topFlag==1) {
			diao = " 顶 ";
			mContent = mContent + diao + " ";

		} else if (info.highlighted==1) {
			jing = " 精 ";
			mContent = mContent + jing + " ";
		} 

		// contentType 1 and 3 get a padded type label before the text, and any other type appends
		// the text directly.
		if (contentType == 1) {
			tiMu = "  题目  ";
			mContent = mContent + tiMu + "  " + content;
		} else if (contentType == 3) {
			toupiao = "  投票  ";
			mContent = mContent + toupiao + "  " + content;
		}else{
			mContent = mContent + content ;
		}

		// Each label's span range comes from indexOf, which returns the first occurrence of that
		// label string in mContent.
		SpannableStringBuilder ss = new SpannableStringBuilder(mContent);
		if (!TextUtils.isEmpty(baoliu)) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#619acf")),
			        mContent.indexOf(baoliu), mContent.indexOf(baoliu) + baoliu.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		 if (!TextUtils.isEmpty(diao)) {

			ss.setSpan(new RoundedBackgroundSpan(Color.parseColor("#ff5548")),
			        mContent.indexOf(diao), mContent.indexOf(diao) + diao.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		}
		 if (!TextUtils.isEmpty(jing)) {

			ss.setSpan(new RoundedBackgroundSpan(Color.parseColor("#fda909")),
			        mContent.indexOf(jing), mContent.indexOf(jing) + jing.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (!TextUtils.isEmpty(tiMu)) {
			if(contentType == 1){
				ss.setSpan(new RoundedBackgroundSpan(Color.parseColor("#f58572")),
				        mContent.indexOf(tiMu), mContent.indexOf(tiMu) + tiMu.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}else{
				ss.setSpan(new RoundedBackgroundSpan(Color.parseColor("#65aae9")),
				        mContent.indexOf(tiMu), mContent.indexOf(tiMu) + tiMu.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		 if (!TextUtils.isEmpty(toupiao)) {

			 ss.setSpan(new RoundedBackgroundSpan(Color.parseColor("#65aae9")),
			        mContent.indexOf(toupiao), mContent.indexOf(toupiao) + toupiao.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// In the detail screen the collapse limit is raised to 100 lines.
		if(mActivity instanceof ContentDetailActivity){
			contentTV.setMaxCollapsedLines(100);
		}
		// Each repost appends "//", the magazine title and "@ nick". Each of these is coloured and
		// made clickable over exactly the characters just appended, found as ss.length() minus
		// their length. The " : " separator and the repost text that follow stay plain.
		if (info.repostInfo!=null&&info.repostInfo.length > 0) {
			for (int i = 0; i < info.repostInfo.length; i++) {
				RepostInfo repost  = info.repostInfo[i];
				final MagazineInfo magazineInfo = new MagazineInfo();
				magazineInfo.title = repost.magazineName;
				magazineInfo.mid = repost.mid;
				final UserInfo userInfo = new UserInfo();
				userInfo.uid = repost.uid;
				String reContent = repost.content;
				String atName = "@ "+repost.nickName;
				ss.append("//");
				append(ss, magazineInfo.title, new ForegroundColorSpan(Color
						.parseColor("#619acf")));
				 {
					ss.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							new MagazineDetailClick(mActivity,magazineInfo).onClick(widget);
						}
					}, ss.length() - magazineInfo.title.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				ss.append(" 的 ");

				append(ss, atName, new ForegroundColorSpan(Color
						.parseColor("#619acf")));
				 {
					ss.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							new UserClick(mActivity,userInfo).onClick(widget);
						}
					}, ss.length() - atName.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				ss.append(" : " + reContent);

			}
		}

		// Link detection runs on the finished text, so addresses inside repost text also become
		// icons.
		replaceLinkSpan(ss.toString(), ss,info.tid);

		// Without a collapsed-state array the text is set on its own; with one, the array and this
		// position are passed along with it.
		if(mCollapsedStatus==null){
			contentTV.setText(FaceConversionUtil.getInstace(mActivity).getExpressionString(mActivity, ss));
		}else{
			contentTV.setText(FaceConversionUtil.getInstace(mActivity).getExpressionString(mActivity, ss),
		    		  mCollapsedStatus, position);
		}
		
		// Relabels the expand control each time the state flips, with one label for expanded and
		// another for collapsed.
		contentTV.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
	        @Override
	        public void onExpandStateChanged(TextView textView, boolean isExpanded) {
	        	if(isExpanded){
	        		((TextView)contentTV.getExpandView()).setText("收起");
	        	}else{
	        		((TextView)contentTV.getExpandView()).setText("全文");
	        	}
	        }
	    });
		contentTV.setFocusable(false);
		// An empty result hides both the text and its expand control.
		if (TextUtils.isEmpty(ss.toString())) {
			contentTV.setVisibility(View.GONE);
			contentTV.getExpandView().setVisibility(View.GONE);

		} else {
			contentTV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Spans exactly the newly appended range, so callers can add more spans over ss.length() minus
	 * the text's length.
	 */
	private SpannableStringBuilder append(SpannableStringBuilder ss,
			String text, Object what) {
		int start = ss.length();
		ss.append(text);
		ss.setSpan(what, start, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Draws the covered characters in white on a rounded pill of the given colour. getSize reports
	 * the measured text width, so the layout matches what draw paints.
	 */
	class RoundedBackgroundSpan extends ReplacementSpan {

		private int backgroundColor;

		public RoundedBackgroundSpan(int backgroundColor) {
			super();
			this.backgroundColor = backgroundColor;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {
			return Math.round(measureText(paint, text, start, end));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			// The pill runs from the line's top to its bottom and has a corner radius of 10
			// pixels.
			RectF rect = new RectF(x, top, measureText(paint, text, start, end)
					+ x, bottom);
			paint.setColor(backgroundColor);
			canvas.drawRoundRect(rect, 10, 10, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, start, end, x, y, paint);
		}

		private float measureText(Paint paint, CharSequence text, int start,
				int end) {
			return paint.measureText(text, start, end);
		}
	}

    /**
     * Link icons are the line height minus 5dp, so they fit inside one text line.
     */
    private int getTextHeight() {
        return contentTV.getTextView().getLineHeight()- DeviceUtils.dip2px(mActivity, 5);
    }

    /**
     * Covers each address that StringUtils.getWebsit finds with a link icon and a click that opens
     * LinkWebViewActivity with the post id and the address. Positions come from the first
     * occurrence of the address in content, so a repeated address covers only its first copy.
     */
    private SpannableStringBuilder replaceLinkSpan(String content,
			SpannableStringBuilder spanString,final int tid) {
		List<String> urlList = StringUtils.getWebsit(content);
		if (urlList!=null && urlList.size() > 0) {
			for (int i = 0; i < urlList.size(); i++) {
				final String url = urlList.get(i);
				final int urlIndex = content.indexOf(url);
				Drawable replaceDrawable = mActivity.getResources()
						.getDrawable(R.drawable.icon_web_link_btn);
				int height = getTextHeight();
				// Keeps the drawable's aspect ratio: a 60 by 30 icon at height 40 becomes 80 wide.
				int width = (int) ((float) replaceDrawable.getIntrinsicWidth()  * height / replaceDrawable.getIntrinsicHeight());
				replaceDrawable.setBounds(0, 0, width, height);
				VerticalImageSpan span = new
						VerticalImageSpan(mActivity, replaceDrawable,true);
				spanString.setSpan(span, urlIndex,
						urlIndex + url.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mActivity,
								LinkWebViewActivity.class);
						intent.putExtra("tid", tid);
						intent.putExtra("url", url);
						intent.putExtra("search_content", url);
						mActivity.startActivity(intent);

					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// Removes the underline that ClickableSpan draws by default.
						ds.setUnderlineText(false);
					}
				};
				spanString.setSpan(clickableSpan, urlIndex, urlIndex + url.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spanString;
	}

}
