/*
 * Binds one UserInfo row to a list cell: an avatar, a nickname and a clickable row that opens that
 * user's profile. Views are injected from @ViewById fields in onInit, filled in onFillData, and
 * clicks come back to this holder through onClick.
 */
package com.brireno.juyouqu.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.util.ViewInjector;

public class UserInfoViewHolder extends QuizUpBaseViewHolder<UserInfo> {

    @ViewById(id = R.id.head_pic)
    SimpleDraweeView headPic;

    @ViewById(id = R.id.user_name)
    TextView userName;

    @ViewById(id = R.id.row)
    View row;

    public UserInfoViewHolder(QuizUpBaseListAdapter<UserInfo, UserInfoViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View convertView) {
        // Fills the @ViewById fields from convertView; onFillData and onClick rely on these fields
        // having been set here first.
        ViewInjector.initInjectedView(this, convertView);
    }

    @Override
    protected void onFillData(int itemPosition, UserInfo itemData) {
        QuizUpApplication.getInstance().display(headPic, itemData.getHeadPic160());
        userName.setText(itemData.nickName);
        // The holder itself is the listener, so clicks arrive in onClick below.
        row.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the row view opens the profile; both the numeric uid and its string form are passed
        // to ProfileCenterActivity.
        if (v == row) {
            Intent intent = new Intent(getActivity(), ProfileCenterActivity.class);
            intent.putExtra("uid", getItemData().uid);
            intent.putExtra("uidStr", getItemData().uidStr);
            getActivity().startActivity(intent);
        }
    }

}
