/*
 * Shows one group member as a list row in one of three modes chosen by the adapter's tag: plain
 * listing, removal, or picking a new owner. The constructor fixes the mode, onInit sets visibility
 * and click targets for it, and onFillData fills the row for each item. Avatar and name clicks
 * open the member's profile. In select_master mode a row click posts a Message carrying the member
 * to the adapter's Handler. In remove mode a button click does the same after a confirm dialog.
 * Nothing is posted when the adapter has no Handler.
 */
package com.brireno.juyouqu.viewholder.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.clickevent.UserClick;
import com.brireno.juyouqu.data.GroupMemberInfo;
import com.brireno.juyouqu.fragment.DialogConfirmFragment;
import com.brireno.ui.views.RoundedImageView;

/**
 * 群成员界面
 */
public class GroupMemberViewHolder extends QuizUpBaseViewHolder<GroupMemberInfo>{

    /**
     * Row mode, read once from the adapter's tag in the constructor; a missing tag or a tag of any
     * other type means normal.
     */
    public enum ViewType{
        normal, remove, select_master
    }

    /**
     * Message codes posted to the adapter's Handler, with the GroupMemberInfo as obj: 101 after a
     * confirmed removal, 102 when a row is tapped in select_master mode.
     */
    public static final int CLICK_REMOVE = 101;
    public static final int CLICK_SELECT = 102;

    private ViewType viewType;

    @Bind(R.id.head_image)
    RoundedImageView headImage;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.role_text)
    TextView roleText;
    @Bind(R.id.apply_time)
    TextView applyTime;
    @Bind(R.id.opera_btn)
    TextView operaBtn;
    @Bind(R.id.master_select)
    View masterSelect;

    public GroupMemberViewHolder(QuizUpBaseListAdapter<GroupMemberInfo, ? extends QuizUpBaseViewHolder> mAdapter) {
        super(mAdapter);
        if(mAdapter.getTag() != null && mAdapter.getTag() instanceof ViewType){
            viewType = (ViewType)mAdapter.getTag();
        }else{
            viewType = ViewType.normal;
        }
    }

    @Override
    protected void onInit(View view) {
        ButterKnife.bind(this, view);
        // remove hides the role label and shows the button. select_master hides both and makes the
        // whole row clickable. normal keeps the layout's defaults and also makes the row
        // clickable.
        if(viewType == ViewType.remove){
            roleText.setVisibility(View.GONE);
            operaBtn.setVisibility(View.VISIBLE);
        }else if(viewType == ViewType.select_master){
            roleText.setVisibility(View.GONE);
            operaBtn.setVisibility(View.GONE);
            view.setOnClickListener(this);
        }else{
            view.setOnClickListener(this);
        }

        userName.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    protected void onFillData(int position, GroupMemberInfo item) {
        displayImage(headImage, item.getUser().getHeadPic160());
        userName.setText(item.getUser().nickName);
        // Only normal mode shows the role label, and only for role 1, which is labelled 群主.
        if(viewType == ViewType.normal){
            if(item.getRole() == 1){
                roleText.setVisibility(View.VISIBLE);
                roleText.setText("群主");
            }else{
                roleText.setVisibility(View.GONE);
            }
        }else if(viewType == ViewType.remove){
            // The button gets its listener here rather than in onInit, so it reacts only after a
            // row has been filled in remove mode.
            operaBtn.setOnClickListener(this);
            operaBtn.setText("开除");
        }else if(viewType == ViewType.select_master){
            // The check mark follows isLocal_master and is set both ways on every fill, so a
            // recycled row never keeps a mark from a previous member.
            if(getItemData().isLocal_master()){
                masterSelect.setVisibility(View.VISIBLE);
            }else{
                masterSelect.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == headImage || v == userName){
            new UserClick(getActivity(), getItemData().getUser()).onClick(v);
        }else if(v == mItemView){
            if(viewType == ViewType.select_master){
                if(mAdapter.getHandler() != null){
                    mAdapter.getHandler().sendMessage(mAdapter.getHandler().obtainMessage(CLICK_SELECT, getItemData()));
                }
            }else{
                new UserClick(getActivity(), getItemData().getUser()).onClick(v);
            }
        }else if(v == operaBtn){
            //开除操作
            if(viewType == ViewType.remove){
                // Without a Handler, a removal click shows no dialog and does nothing.
                if(mAdapter.getHandler() != null){
                    final DialogConfirmFragment dialog = new DialogConfirmFragment();
                    dialog.setText("确认要开除" + getItemData().getUser().nickName + "吗？");
                    dialog.setTitle("开除提示");
                    dialog.setLeftButtonText(getActivity(), R.string.cancel);
                    dialog.setRightButtonText(getActivity(), R.string.confirm);
                    dialog.setOnRightButtonClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm posts CLICK_REMOVE and closes the dialog, while cancel only
                            // closes it, so nothing is removed on cancel.
                            mAdapter.getHandler().sendMessage(mAdapter.getHandler().obtainMessage(CLICK_REMOVE, getItemData()));
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnLeftButtonClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The host activity is cast to QuizUpBaseActivity to get its support fragment
                    // manager; the dialog is shown under the tag delete_magazine.
                    dialog.show(((QuizUpBaseActivity)getActivity()).getSupportFragmentManager(), "delete_magazine");
                }
            }
        }
    }
}
