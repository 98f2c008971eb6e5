/*
 * Renders one broadcast message row in one of three layouts chosen by the item's type: 1 is a chat
 * bubble with text, 2 is a chat bubble with a scaled picture, and 3 is links, shown either as a
 * single link card or as a card with a headline link and a list of further links. ViewInjector
 * fills the holder's own fields and also two helper objects, SingleLink and LinkArray, whose views
 * are looked up inside the two link layouts. onFillData reads the previous item from the adapter
 * to decide whether the timestamp is shown. It also swaps the row's click listener, so only
 * single-link rows open a web page.
 */
package com.brireno.juyouqu.viewholder.message;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.WebViewActivity;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.clickevent.ImageClick;
import com.brireno.juyouqu.data.DadaBroadcastMessageInfo;
import com.brireno.juyouqu.data.LinkInfo;
import com.brireno.juyouqu.data.Photo;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;
import com.brireno.util.DeviceUtils;
import com.brireno.util.ViewInjector;

import java.util.ArrayList;
import java.util.Arrays;

public class DadaBoradcaseViewHolder extends QuizUpBaseViewHolder<DadaBroadcastMessageInfo> {

    @ViewById(id=R.id.message_chat_layout)
    View messageChat;
    @ViewById(id=R.id.message_link_layout)
    View messageLink;
    @ViewById(id=R.id.message_link_array_layout)
    View messageLinkArray;


    @ViewById(id=R.id.time)
    TextView time;

    @ViewById(id=R.id.iv_userhead)
    RoundedImageView chatHead;
    @ViewById(id=R.id.tv_chatcontent)
    TextView chatContent;
    @ViewById(id=R.id.pic)
    RoundedImageView chatImage;


    /**
     * Views of the single-link card, injected with messageLink as the root. Scoping the lookup
     * matters because R.id.pic is also chatImage's id.
     */
    class SingleLink{
        @ViewById(id=R.id.pic)
        RoundedImageView pic;
        @ViewById(id=R.id.title)
        TextView title;
        @ViewById(id=R.id.action_name)
        TextView actionName;
        @ViewById(id=R.id.desc)
        TextView desc;
    }

    /**
     * Views of the multi-link card, injected with messageLinkArray as the root; childLayout
     * receives one generated row for each link after the first.
     */
    class LinkArray{
        @ViewById(id=R.id.pic)
        RoundedImageView pic;
        @ViewById(id=R.id.title)
        TextView title;
        @ViewById(id=R.id.child_layout)
        LinearLayout childLayout;
        @ViewById(id=R.id.first_pic_layout)
        RelativeLayout firstPicLayout;
    }
    SingleLink singleLink = new SingleLink();
    LinkArray linkArray = new LinkArray();

    public DadaBoradcaseViewHolder(QuizUpBaseListAdapter<DadaBroadcastMessageInfo, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View itemView) {
        // The order matters: the first call fills messageLink and messageLinkArray, and the next
        // two calls use them as roots for the nested holders.
        ViewInjector.initInjectedView(this, itemView);
        ViewInjector.initInjectedView(singleLink, messageLink);
        ViewInjector.initInjectedView(linkArray, messageLinkArray);
        itemView.setOnClickListener(this);

    }


    @Override
    protected void onFillData(int position, final DadaBroadcastMessageInfo itemData) {
        // Resets the row's click handling to this holder's empty onClick, which undoes a link
        // listener left by an earlier single-link item on this recycled view.
        mItemView.setOnClickListener(this);
        if (position==0){
            time.setVisibility(View.VISIBLE);
        }else {
            // Reading position-1 relies on the adapter's data list matching the positions passed
            // in.
            DadaBroadcastMessageInfo lastInfo = mAdapter.getData().get(position-1);
            // show the time only when at least five minutes passed since the previous message
            if (itemData.createdAt-lastInfo.createdAt>=300000L){
                time.setVisibility(View.VISIBLE);
            }else{
                time.setVisibility(View.GONE);
            }
        }
        time.setText(DateTimeUtils.computeHowLongAgo(getActivity(), itemData.createdAt));
        // Types other than 1, 2 and 3 change no visibility, so the row keeps whichever layouts the
        // previously bound item left showing.
        if (itemData.type==1){
            messageLink.setVisibility(View.GONE);
            messageLinkArray.setVisibility(View.GONE);
            messageChat.setVisibility(View.VISIBLE);
            // Types 1 and 2 both need itemData.user to be non-null.
            displayImage(chatHead, itemData.user.avatarName);
            chatContent.setText(itemData.content);
            chatContent.setVisibility(View.VISIBLE);
            chatImage.setVisibility(View.GONE);
        }else if (itemData.type==2){
            messageLink.setVisibility(View.GONE);
            messageLinkArray.setVisibility(View.GONE);
            messageChat.setVisibility(View.VISIBLE);
            displayImage(chatHead, itemData.user.avatarName);
            chatContent.setVisibility(View.GONE);
            chatImage.setVisibility(View.VISIBLE);
            // Fits the picture within half the screen width and 1.7 times that width in height,
            // keeping its aspect ratio. With a 1080 px screen, maxWigth is 540 and maxHeight is
            // 918. A 800x600 picture gives tempHeight 405, which is below 918, so it is shown at
            // 540x405. A 400x1200 picture gives tempHeight 1620, so the height is capped at 918
            // and the width becomes 400*918/1200 = 306.
            int height = itemData.pic.height;
            int width = itemData.pic.width;
            int maxWigth = DeviceUtils.getScreenWidth(getActivity())/2;
            int maxHeight = (int) (maxWigth*1.7);
            int tempHeight = (int) ((float)height*maxWigth/width);
            if (tempHeight>=maxHeight){
                maxWigth = (int) ((float)width*maxHeight/height);
            }else{
                maxHeight = tempHeight;
            }
            // The cast requires chatImage's parent to be a RelativeLayout. The computed size is
            // applied both as max bounds and as fixed layout params.
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) chatImage.getLayoutParams();
            chatImage.setMaxHeight(maxHeight);
            chatImage.setMaxWidth(maxWigth);
            l.height = maxHeight;
            l.width = maxWigth;
            chatImage.setLayoutParams(l);
            displayImage(chatImage, itemData.pic.name);
            // ImageClick gets a one-photo list and starts at index 0.
            chatImage.setOnClickListener(new ImageClick(getActivity(), new ArrayList<Photo>(Arrays.asList(itemData.pic)), 0));
        }else if (itemData.type==3){
            messageChat.setVisibility(View.GONE);
            // A null or empty linkArray takes the last else branch, which hides both link layouts,
            // so the row shows only the time.
            if (itemData.linkArray!=null&&itemData.linkArray.length>0){
                if (itemData.linkArray.length==1){
                    messageLink.setVisibility(View.VISIBLE);
                    messageLinkArray.setVisibility(View.GONE);
                    singleLink.title.setText(itemData.linkArray[0].linkTitle);
                    singleLink.actionName.setText(itemData.linkArray[0].actionName);
                    singleLink.desc.setText(itemData.linkArray[0].linkDesc);
                    Photo pic = itemData.linkArray[0].linkPic;
                    if (pic!=null){
                        singleLink.pic.setVisibility(View.VISIBLE);
                        // The sum of two margin_val_25px and two margin_val_20px dimensions is
                        // used as the reference width, and only the derived height is written. For
                        // example, if the sum were 90 px and the picture 300x200, the height would
                        // be 200*90/300 = 60.
                        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_25px)*2+getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_20px)*2;
                        int height = (int) ((float)pic.height*width/pic.width);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) singleLink.pic.getLayoutParams();
                        lp.height = height;
                        singleLink.pic.setLayoutParams(lp);
                        displayImage(singleLink.pic, pic.name);
                    }else{
                        singleLink.pic.setVisibility(View.GONE);
                    }
                    // This replaces the itemView listener set in onInit, so the click opens the
                    // first link; every bind restores the default listener first.
                    mItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", itemData.linkArray[0].link);
                            getActivity().startActivity(intent);
                        }
                    });
                }else{
                    messageLinkArray.setVisibility(View.VISIBLE);
                    messageLink.setVisibility(View.GONE);
                    LinkInfo firstLink = itemData.linkArray[0];
                    linkArray.title.setText(firstLink.linkTitle);
                    // As in the single-link branch, a missing first picture is hidden.
                    Photo pic = firstLink.linkPic;
                    int width = getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_25px)*2+getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_20px)*2;
                    // With no picture, both the picture and its container fall back to
                    // WRAP_CONTENT instead of a height derived from the ratio.
                    int height = pic!=null ? (int) ((float)pic.height*width/pic.width) : LinearLayout.LayoutParams.WRAP_CONTENT;
                    linkArray.pic.setVisibility(pic!=null ? View.VISIBLE : View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linkArray.pic.getLayoutParams();
                    lp.height = height;
                    linkArray.pic.setLayoutParams(lp);
                    // firstPicLayout gets the same height as the picture, so the container matches
                    // it.
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) linkArray.firstPicLayout.getLayoutParams();
                    lp2.height = height;
                    linkArray.firstPicLayout.setLayoutParams(lp2);
                    // Rows generated by a previous bind are removed first; without this, a
                    // recycled holder would pile up children.
                    linkArray.childLayout.removeAllViews();
                    if (pic!=null){
                        displayImage(linkArray.pic, pic.name);
                    }
                    // Runs for indices 1 through length-1, so an item with two links builds one
                    // row. Each row is a RelativeLayout with a title of up to two lines on the
                    // left and a 90 px thumbnail on the right.
                    for (int i=1;i<=itemData.linkArray.length-1;i++){
                        RelativeLayout layout = new RelativeLayout(getActivity());
                        // Every generated row shares the one childLP instance: full width,
                        // margin_val_130px tall.
                        layout.setLayoutParams(childLP);
                        TextView text = new TextView(getActivity());
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textParams.setMargins(getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_30px),0,getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_130px),0);
                        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        text.setSingleLine(false);
                        text.setMaxLines(2);
                        text.setEllipsize(TextUtils.TruncateAt.END);
                        text.setLayoutParams(textParams);
                        text.setText(itemData.linkArray[i].linkTitle);
                        text.setTextColor(Color.parseColor("#333333"));

                        RoundedImageView image = new RoundedImageView(getActivity());
                        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_90px), getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_90px));
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        imageParams.setMargins(0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_20px), 0);
                        image.setLayoutParams(imageParams);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        layout.addView(text);
                        layout.addView(image);
                        // The thumbnail view is added even when the link has no picture; only the
                        // image load is skipped.
                        if (itemData.linkArray[i].linkPic!=null){
                            displayImage(image, itemData.linkArray[i].linkPic.name);
                        }

                        // Every row except the last gets a 1 px divider, so four links give three
                        // rows and two dividers. The divider has no position rule, so it sits
                        // along the row's top edge.
                        if (i!=itemData.linkArray.length-1){
                            View line = new View(getActivity());
                            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1);
                            l.setMargins(getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_20px), 0, getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_20px), 0);
                            line.setLayoutParams(l);
                            line.setBackgroundColor(Color.parseColor("#d3d3d3"));
                            layout.addView(line);
                        }
                        linkArray.childLayout.addView(layout);
                    }
                }
            }else {
                messageLink.setVisibility(View.GONE);
                messageLinkArray.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Field initializers run after the super constructor returns, so getActivity is called once
     * per holder, and the same params object is reused for every generated row.
     */
    private LinearLayout.LayoutParams childLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_130px));



    /**
     * Empty on purpose in effect: the row listener set in onInit and at the start of onFillData
     * lands here, so a row click does nothing unless the single-link branch has replaced the
     * listener.
     */
    @Override
    public void onClick(View v) {

    }
}
