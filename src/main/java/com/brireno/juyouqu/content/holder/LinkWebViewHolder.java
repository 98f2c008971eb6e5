/*
 * Shows a shared web link inside a feed item: fillData reads the post's link info, fills the
 * title, description, picture and source views, sizes the picture from the screen width, and wires
 * touch or click handling. The title goes through parseTitle, which turns either <r>-wrapped
 * markup (via the nested SAX handler) or plain text with star runs, phone lines and #number# marks
 * into Text pieces, and then into styled spans. Taps land in click, which opens the link, plays
 * video through a reveal overlay or a web page, or toggles audio; the handler later removes that
 * overlay. The data field is shared by all of these and may point at a forwarded post.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.VideoPlayActivity;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.LinkClick;
import com.brireno.juyouqu.clickevent.base.GISGestureListener;
import com.brireno.juyouqu.clickevent.base.GestureClickInterface;
import com.brireno.juyouqu.clickevent.base.GestureTouchListener;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.ui.RevealBackgroundView;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.juyouqu.utils.VerticalImageSpan;
import com.brireno.util.DeviceUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LinkWebViewHolder extends BaseViewHolder<NewFriendFeedInfo> implements GestureClickInterface {

    @Bind(R.id.link_desc)
    TextView mLinkDesTV;
    @Bind(R.id.link_title)
    TextView mLinkTitleTV;
    @Bind(R.id.website)
    TextView mWebSiteTV;
    @Bind(R.id.pic)
    SimpleDraweeView mWebImageIV;
    @Bind(R.id.pic_layout)
    View picLayout;
    @Bind(R.id.icon_video)
    ImageView videoPlayIcon;
    @Bind(R.id.right_layout)
    LinearLayout rightLayout;
    @Bind(R.id.link_rating_layout)
    View linkRatingLayout;
    @Bind(R.id.rating_bar)
    RatingBar ratingBar;
    @Bind(R.id.rating_bar_text)
    TextView ratingBarText;

    /**
     * True when the holder shows content being composed or sent; fillData then uses click
     * listeners built from the outer info, may load a local picture path, and shortens the source
     * text instead of installing gesture listeners.
     */
    private boolean isSendContentView = false;
    /**
     * Single characters that parseTitle compares against; a white star counts as half a star and a
     * black star as a full one.
     */
    private String half_star = "☆";
    private String full_star = "★";

    public LinkWebViewHolder(Activity activity, View parent, NewFriendFeedInfo info, boolean isSend) {
        // Assigned before init so the flag is already in place for whatever init does with the
        // info.
        isSendContentView = isSend;
        init(activity, parent, info);
    }

    public LinkWebViewHolder(Activity activity, View parent, NewFriendFeedInfo info) {
        this(activity, parent, info, false);
    }

    @Override
    protected void setupView() {
        // Fills the @Bind fields through the generated ViewBinder; the fields stay null until this
        // has run.
        ButterKnife.bind(this, mView);
    }

    /**
     * A forwarded post replaces data, so every later read of data uses the forwarded post, while
     * the reads of info still use the outer post. Note that the picture size and the video fields
     * come from data as well.
     */
    @Override
    protected void fillData(NewFriendFeedInfo info) {

        if (info.forwardPost != null) {
            data = info.forwardPost;
        }
        // A post without link info hides the whole item view, and none of the listeners below are
        // set.
        if (data.linkInfo == null) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            mLinkTitleTV.setTextSize(14);
            // Only a non-empty title is parsed into spans; an empty one is set directly.
            if (TextUtils.isEmpty(data.linkInfo.linkTitle)) {
                mLinkTitleTV.setText(data.linkInfo.linkTitle);
            } else {
                SpannableStringBuilder s = parseTitle(data.linkInfo.linkTitle);
                mLinkTitleTV.setText(s);
            }
            // Needed so the ClickableSpan that parseTitle puts on phone numbers receives taps.
            mLinkTitleTV.setMovementMethod(LinkMovementMethod.getInstance());
            mLinkDesTV.setText(data.linkInfo.linkDesc);

            if (data.linkInfo.linkPic == null) {
                mWebImageIV.setVisibility(View.GONE);
            } else {
                mWebImageIV.setVisibility(View.VISIBLE);
                int w = data.linkInfo.linkPic.width;
                int h = data.linkInfo.linkPic.height;
                // The picture width is 114/320 of the screen width, and the height keeps the
                // picture's aspect ratio. Example: a 1080 px screen gives nw = 384, and a 200x300
                // picture gives nh = 300*384/200 = 576.
                int nw = (int) (114.0f * DeviceUtils.getScreenWidth(mActivity) / 320.0f);
                int nh = (int) ((float) h * nw / w);
                // Heights over 1.7 times the width, or a non-positive result, are clamped to
                // 1.7*nw (652 for nw = 384) and cropped from the centre; otherwise the picture is
                // stretched to fill the box. So 576 stays as it is and uses FIT_XY.
                if (nh > nw * 1.7 || nh <= 0) {
                    nh = (int) (nw * 1.7);
                    mWebImageIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    mWebImageIV.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // The height is capped at twice 48dp only when the title is empty or shorter than
                // 30 characters and nh exceeds that cap; a title of 30 or more characters keeps
                // the full height. If 48dp converts to 144 px, the cap is 288, so the 576 above
                // becomes 288 under a short title.
                if (!(TextUtils.isEmpty(mLinkTitleTV.getText().toString()) || mLinkTitleTV.getText().length() < 30) || nh <= DeviceUtils.dip2px(mActivity, 48) * 2) {
                } else {
                    nh = DeviceUtils.dip2px(mActivity, 48) * 2;
                }
                // The casts assume the picture's parent is a RelativeLayout and picLayout's parent
                // is a LinearLayout; both get the same width nw, so the box matches the picture.
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mWebImageIV.getLayoutParams();
                para.width = nw;
                para.height = nh;
                mWebImageIV.setLayoutParams(para);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picLayout.getLayoutParams();
                lp.width = nw;
                picLayout.setLayoutParams(lp);

                if (isSendContentView) {

                    // While composing, a picture name that is not a URL, starts with '/' and
                    // belongs to a post with postId <= 0 is shown as a local path; every other
                    // case asks ImageUtils for a full URL at width 320.
                    if (!StringUtils.isUrl(data.linkInfo.linkPic.name) && data.postId <= 0 && data.linkInfo.linkPic.name.startsWith("/")) {
                        QuizUpApplication.getInstance().display(mWebImageIV, data.linkInfo.linkPic.name);
                    } else {
                        displayImageWithFullUrl(mWebImageIV, ImageUtils.getFullUrl(data.linkInfo.linkPic.name, "width", 160 * 2));
                    }
                } else {
                    displayImageWithFullUrl(mWebImageIV, ImageUtils.getFullUrl(data.linkInfo.linkPic.name, "width", 160 * 2));
                }

                // Keeps the text column at least as tall as the picture.
                rightLayout.setMinimumHeight(nh);


                // The play icon shows when any of videoUrl, videoList or videoSourceUrl is set;
                // otherwise touch handling is removed from the picture.
                if ((TextUtils.isEmpty(data.videoUrl) && data.videoList == null && TextUtils.isEmpty(data.videoSourceUrl))) {
                    videoPlayIcon.setVisibility(View.GONE);
                    mWebImageIV.setOnTouchListener(null);
                } else {
                    videoPlayIcon.setVisibility(View.VISIBLE);
                    // With videoUsePlayer 2, the icon mirrors data.hasPlay, which click toggles
                    // through the audio service.
                    if(data.videoUsePlayer == 2) {
                        videoPlayIcon.setImageResource(data.hasPlay ? R.drawable.icon_music_pause : R.drawable.icon_music_play);
                    }else {
                        videoPlayIcon.setImageResource(R.drawable.icon_video_play);
                    }
                    // The icon and the picture share one listener, built around videoPlayIcon and
                    // this holder as the GestureClickInterface whose click handles videoPlayIcon
                    // taps.
                    GestureTouchListener l=new GestureTouchListener(
                            new GestureDetector(mActivity, new GISGestureListener(mActivity, videoPlayIcon, this)));
                    videoPlayIcon.setOnTouchListener(l);
                    mWebImageIV.setOnTouchListener(l);
                }

            }
            mWebSiteTV.setText(data.linkInfo.source);
            // Outside composing, one gesture listener built around mView serves the item, the
            // source and the title, while the rating row gets a LinkClick on data.
            if (!isSendContentView) {
                //处理响应点击事件事件冲突问题
                GestureTouchListener l=new GestureTouchListener(new GestureDetector(mActivity, new GISGestureListener(mActivity,
                        mView, this)));

                mView.setOnTouchListener(l);
                mWebSiteTV.setOnTouchListener(l);
                mLinkTitleTV.setOnTouchListener(l);

                linkRatingLayout.setOnClickListener(new LinkClick(data, mActivity));
            } else {
                // While composing, every click goes to a LinkClick built from the outer info with
                // the extra true flag.
                mWebSiteTV.setOnClickListener(new LinkClick(info, mActivity, true));
                mLinkTitleTV.setOnClickListener(new LinkClick(info, mActivity, true));
                mView.setOnClickListener(new LinkClick(info, mActivity, true));
                linkRatingLayout.setOnClickListener(new LinkClick(info, mActivity, true));
                if (data.linkInfo.source.indexOf("/", 9) > -1) {
                    mWebSiteTV.setText(data.linkInfo.source.substring(0, data.linkInfo.source.indexOf("/", 9)));
                }
            }

        }
    }

    private void append(SpannableStringBuilder ssb, CharSequence text, Object what, int flags) {
        final int start = ssb.length();
        ssb.append(text);
        ssb.setSpan(what, start, ssb.length(), flags);
    }

    /**
     * Returns a builder for the title and never returns null, since an empty or failed parse falls
     * back to the raw text without spans.
     */
    private SpannableStringBuilder parseTitle(String s) {
        List<Text> list = null;
        // Titles wrapped in <r>...</r> are markup handled by LinkTitleParser; any other title is
        // scanned character by character below.
        if (!TextUtils.isEmpty(s) && s.startsWith("<r>") && s.endsWith("</r>")) {
            try {
                // Backspace characters are removed because XML 1.0 does not allow them, and the
                // parser would reject the document.
                if (!TextUtils.isEmpty(s) && s.contains("\b"))
                    s = s.replaceAll("\b", "");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                LinkTitleParser p = new LinkTitleParser();
                parser.parse(new ByteArrayInputStream(("" + s).getBytes()), p);
                list = p.getList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            list = new ArrayList<Text>();
            boolean isFirstLine = false;
            String c = null;
            int fullStarCount = 0, halfStarCount = 0;
            if (s != null && s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    c = String.valueOf(s.charAt(i));
                    // The first pass takes everything up to the first newline as a larger txt1
                    // piece and always adds a newline after it. Example: 'Cafe\n★★★★' gives txt1
                    // 'Cafe', txt '\n' and star '4'.
                    if (!isFirstLine) {
                        int firstLineEndIndex = -1;
                        for (int j = i; j < s.length(); j++) {
                            if (String.valueOf(s.charAt(j)).equals("\n")) {
                                firstLineEndIndex = j;
                                break;
                            }
                        }
                        if (firstLineEndIndex == -1) {
                            firstLineEndIndex = s.length();
                        }
                        list.add(new Text(Type.txt1, s.substring(0, firstLineEndIndex), -1));
                        list.add(new Text(Type.txt, "\n", -1));
                        // The loop's i++ then steps past the newline itself, which is why the
                        // newline was added as its own piece.
                        i = firstLineEndIndex;

                        isFirstLine = true;
                        continue;
                    }

                    // A run of full stars, optionally ended by one half star, becomes a single
                    // star piece holding a number: '★★★☆' gives '3.5', and five or more full stars
                    // give '5'. A lone half star gives '0.5'.
                    if (c.equals(full_star) || c.equals(half_star)) {
                        int endIndex = -1;
                        if (c.equals(full_star)) {
                            for (int j = i; j < s.length(); j++) {
                                if (String.valueOf(s.charAt(j)).equals(full_star)) {
                                    fullStarCount++;
                                    // a run of stars may also end the title
                                    endIndex = j;
                                } else if (String.valueOf(s.charAt(j)).equals(half_star)) {
                                    halfStarCount++;
                                    endIndex = j;
                                    break;
                                } else {
                                    endIndex = j;
                                    break;
                                }
                            }
                            String star = fullStarCount + "";
                            if (fullStarCount >= 5) {
                                star = 5 + "";
                            } else {
                                if (halfStarCount > 0) {
                                    star += ".5";
                                }
                            }
                            list.add(new Text(Type.star, star, -1));
                        } else if (c.equals(half_star)) {
                            endIndex = i;
                            list.add(new Text(Type.star, "0.5", -1));
                        }

                        if (endIndex > -1) {
                            // Moving i to endIndex makes the loop's i++ resume at endIndex + 1.
                            i = endIndex;
                            continue;
                        }
                    }
                    // A '电话：' label becomes three pieces: a plain label, a phone piece holding the
                    // rest of the line, and a newline piece. The i < length - 3 check requires at
                    // least one character after the label.
                    if (i < s.length() - 3 && String.valueOf(s.charAt(i)).equals("电") && s.substring(i, i + 3).equals("电话：")) {
                        int telEndIndex = -1;
                        for (int j = i; j < s.length(); j++) {
                            if (String.valueOf(s.charAt(j)).equals("\n")) {
                                telEndIndex = j;
                                break;
                            }
                        }
                        if (telEndIndex <= -1) {
                            telEndIndex = s.length();
                        }
                        list.add(new Text(Type.txt, "电话：", -1));
                        list.add(new Text(Type.phone, s.substring(i + 3, telEndIndex), -1));
                        list.add(new Text(Type.txt, "\n", -1));
                        i = telEndIndex;
                    } else if (c.equals("#")) {
                        int endRedColorText = -1;
                        for (int j = i + 1; j < s.length(); j++) {
                            if (String.valueOf(s.charAt(j)).equals("#")) {
                                endRedColorText = j;
                                break;
                            }
                        }
                        if (endRedColorText > -1) {
                            String redText = s.substring(i + 1, endRedColorText).trim();
                            Pattern pt = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
                            if (redText.matches(pt.pattern())) {
                                list.add(new Text(Type.txt, redText, mActivity.getResources().getColor(R.color.red)));
                                i = endRedColorText;
                            } else {
                                list.add(new Text(Type.txt, c, -1));
                            }
                        } else {
                            list.add(new Text(Type.txt, c, -1));
                        }
                    } else {
                        list.add(new Text(Type.txt, c, -1));
                    }
                }
            }
        }

        // Each piece becomes spans: txt1 gets the 22pt size, other text gets the 20pt size, a
        // color other than -1 gets a color span, and phone pieces get a span that opens the dialer
        // with 'tel:' plus the piece's content.
        SpannableStringBuilder textViewText = null;
        if (list != null && list.size() > 0) {
            textViewText = new SpannableStringBuilder();
            for (final Text t : list) {
                ClickableSpan clickableSpan = null;
                ForegroundColorSpan colorSpan = null;
                AbsoluteSizeSpan textSizeSpan = null;
                if (t.type == Type.txt1) {
                    textSizeSpan = new AbsoluteSizeSpan(mActivity.getResources().getDimensionPixelSize(R.dimen.text_size_22pt));
                } else {
                    if (t.type != Type.star) {
                        textSizeSpan = new AbsoluteSizeSpan(mActivity.getResources().getDimensionPixelSize(R.dimen.text_size_20pt));
                    }
                }
                if (t.color != -1) {
                    colorSpan = new ForegroundColorSpan(t.color);
                }
                if (t.type == Type.phone) {
                    clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Uri uri = Uri.parse("tel:" + t.content);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            mActivity.startActivity(intent);
                        }
                    };
                }
                // Stars are drawn as five image spans over placeholder characters: red ones for
                // the whole part (at most 5), a half star when a fraction remains, and grey ones
                // up to five. Example: '3.5' gives 3 red, 1 half (3.5 % 3 = 0.5) and 1 grey.
                if (t.type == Type.star) {
                    int count = 0;
                    float star = Float.parseFloat(t.content);
                    for (int i = 0; i < ((int) star > 5 ? 5 : (int) star); i++) {
                        Drawable d = mActivity.getResources().getDrawable(R.drawable.icon_star_red);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        // Calls the varargs append below; the digit is only a placeholder that the
                        // image span covers.
                        append(textViewText, i + "", new VerticalImageSpan(mActivity, d, false));
                        count++;
                    }
                    if (star % (int) star > 0) {
                        count++;
                        Drawable d = mActivity.getResources().getDrawable(R.drawable.icon_star_half);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        append(textViewText, "3", new VerticalImageSpan(mActivity, d, false));
                    }
                    for (int i = count; i < 5; i++) {
                        Drawable d = mActivity.getResources().getDrawable(R.drawable.icon_star_grey);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        append(textViewText, i + "", new VerticalImageSpan(mActivity, d, false));
                    }
                } else {
                    // Star pieces never reach here; every other piece is appended with its size,
                    // color and click spans over exactly its own text.
                    append(textViewText, t.content, textSizeSpan, colorSpan, clickableSpan);
                }
                if (!TextUtils.isEmpty(t.content) && t.content.endsWith("\n")) {
                }
            }
        } else {
            textViewText = new SpannableStringBuilder(s);
        }

        return textViewText;
    }

    /**
     * Appends the text and attaches every given span to just that new range, with exclusive bounds
     * so later appends do not widen it.
     */
    public SpannableStringBuilder append(SpannableStringBuilder builder, CharSequence text, Object... whats) {
        final int start = builder.length();
        builder.append(text);
        if (whats != null && whats.length > 0) {
            for (Object w : whats) {
                builder.setSpan(w, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Piece kinds: star holds a rating number, txt plain text, phone a dialable number, and txt1
     * the larger first line.
     */
    enum Type {
        star, txt, phone, txt1
    }

    static class Text {
        public Text() {
        }

        public Text(Type t, String c, int color) {
            type = t;
            content = c;
            this.color = color;
        }

        Type type;
        String content;
        /**
         * -1 marks no color; parseTitle adds a color span only for other values.
         */
        int color = -1;
    }

    /**
     * SAX handler for <r>-wrapped titles. Each child element of r becomes one Text: its kind comes
     * from the tag (t1, t, s, tel), its color from the c attribute (red, blue, black), and its
     * content from the text collected since the element started. Any other tag leaves the kind
     * null.
     */
    class LinkTitleParser extends DefaultHandler {
        Text t;
        List<Text> textList;
        /**
         * Collects character data; it is reset at each non-r start tag and read at each non-r end
         * tag.
         */
        private StringBuilder builder;

        public List<Text> getList() {
            return textList;
        }

        // external entities are never loaded
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            textList = new ArrayList<Text>();
            builder = new StringBuilder();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            String name = null;
            // Without namespace awareness the local name may be empty, so the qualified name is
            // used instead.
            if (localName.length() != 0) {
                name = localName;
            } else {
                name = qName;
            }
            name = name.toLowerCase().trim();
            if (!name.equals("r")) {
                t = new Text();
                if (name.equals("t1")) {
                    t.type = Type.txt1;
                } else if (name.equals("t")) {
                    t.type = Type.txt;
                } else if (name.equals("s")) {
                    t.type = Type.star;
                } else if (name.equals("tel")) {
                    t.type = Type.phone;
                }
                String c = attributes.getValue("c");
                if (!TextUtils.isEmpty(c)) {
                    if (TextUtils.equals(c, "red")) {
                        t.color = mActivity.getResources().getColor(R.color.red);
                    } else if (TextUtils.equals(c, "blue")) {
                        t.color = Color.parseColor("#619acf");
                    } else if (TextUtils.equals(c, "black")) {
                        t.color = Color.parseColor("#555555");
                    }
                }
                builder.setLength(0);
            }
        }

        @Override
        public void characters(char buf[], int start, int length) throws SAXException {
            super.characters(buf, start, length);
            // Character data can arrive in several calls for one element, so it is appended rather
            // than assigned.
            builder.append(buf, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);
            String name = null;
            if (localName.length() != 0) {
                name = localName;
            } else {
                name = qName;
            }
            name = name.toLowerCase().trim();
            if (!name.equals("r")) {
                // The piece keeps all text collected since the last start tag; closing r adds
                // nothing.
                t.content = builder.toString();
                textList.add(t);
            }
        }

    }

    /**
     * Builds '来自 ' plus txt, with the label in grey and the rest in blue. The rest is also
     * clickable and opens LinkWebViewActivity with the post's tid and the given site as both url
     * and search text.
     */
    private SpannableString getSpanStr(String txt, final String webSite) {
        String txt1 = "来自";
        String txt2 = " " + txt;
        SpannableString spanString = new SpannableString(txt1 + txt2);
        ForegroundColorSpan txtColor = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_val_999999));
        ForegroundColorSpan atTxtColor = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_val_619acf));
        int index1 = txt1.length();
        spanString.setSpan(txtColor, 0, index1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(atTxtColor, index1, index1 + txt2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, LinkWebViewActivity.class);
                intent.putExtra("tid", data.tid);
                intent.putExtra("url", webSite);
                intent.putExtra("search_content", webSite);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the clickable part without the default underline.
                ds.setUnderlineText(false);
            }

            ;
        }, index1, index1 + txt2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void click(View v, int rawX, int rawY) {
        // Taps on the item, source or title open the link through LinkClick, which receives the
        // tap position and the handler.
        if (v == mView || v == mWebSiteTV || v == mLinkTitleTV) {
            new LinkClick(data, mActivity, rawX, rawY, handler).onClick(null);
        }else if (v == videoPlayIcon) {
            // With videoUsePlayer 1, a full-screen reveal overlay grows from the tap point on the
            // decor view. Once it reports state 2, VideoPlayActivity starts without a transition,
            // and message 1 removes the overlay 500 ms later.
            if(data.videoUsePlayer == 1) {
                final RevealBackgroundView mRevealBackgroundView = new RevealBackgroundView(mActivity);
                mRevealBackgroundView.setLayoutParams(new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
                mRevealBackgroundView.setBackgroundColor(0x0);
                mRevealBackgroundView.setOrientation(1);
                mRevealBackgroundView.setWidth(DeviceUtils.getScreenWidth(mActivity));
                mRevealBackgroundView.setHeight(DeviceUtils.getScreenHeight(mActivity));
                int[] startingLocation = new int[2];
                mRevealBackgroundView.setFILL_TIME(600);
                startingLocation[0] = rawX;
                startingLocation[1] = rawY;
                mRevealBackgroundView.setOnStateChangeListener(new RevealBackgroundView.OnStateChangeListener() {
                    @Override
                    public void onStateChange(int state) {
                        if (state == 2) {
                            Intent intent = new Intent(mActivity, VideoPlayActivity.class);
                            intent.putExtra("video_url", data.videoUrl);
                            intent.putExtra("link", data.linkInfo.link);
                            intent.putExtra("video_source_url", data.videoSourceUrl);
                            intent.putExtra("video_url_list", data.videoList);
                            intent.putExtra("title", data.linkInfo.getTitle());
                            intent.putExtra("new_feed_info", data);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(0, 0);
                            handler.sendMessageDelayed(handler
                                            .obtainMessage(1, mRevealBackgroundView),
                                    500);
                        }
                    }
                });
                mRevealBackgroundView.startFromLocation(startingLocation);
                ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mRevealBackgroundView);
            }else if(data.videoUsePlayer == 0) {
                // Player 0 opens videoUrl in LinkWebViewActivity and passes videoAutoClick along.
                Intent intent = new Intent(mActivity, LinkWebViewActivity.class);
                intent.putExtra("url", data.videoUrl);
                intent.putExtra("videoAutoClick", data.videoAutoClick);
                mActivity.startActivity(intent);
            }else if(data.videoUsePlayer==2) {
                // Player 2 hands the post to the audio service, flips hasPlay, shows or hides the
                // service's view to match, updates the icon and posts a change_list_item_play_icon
                // event carrying postId.
                mActivity.getAudioService().start(data);
                data.hasPlay = !data.hasPlay;

                if(data.hasPlay ) {
                    mActivity.getAudioService().showView();
                }else{
                    mActivity.getAudioService().dismissView();
                }

                videoPlayIcon.setImageResource(data.hasPlay ? R.drawable.icon_music_pause : R.drawable.icon_music_play);
                QuizUpApplication.getBus().post(new BusEvent(Event.change_list_item_play_icon,data.postId));
            }
        }
    }

    /**
     * Created with the looper of the thread that builds the holder; message 1 carries the overlay
     * view to remove from the decor view.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                ((ViewGroup) mActivity.getWindow().getDecorView()).removeView((View) msg.obj);
            }
        }

        ;
    };

    /**
     * Clears the click listeners set while composing; the touch listeners installed in fillData
     * stay in place.
     */
    public void disableClickEvent() {
        mWebSiteTV.setOnClickListener(null);
        mLinkTitleTV.setOnClickListener(null);
        mView.setOnClickListener(null);
        linkRatingLayout.setOnClickListener(null);
    }

}
