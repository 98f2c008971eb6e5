/*
 * Hosts one of three group screens in R.id.container, chosen by the "group_page" extra:
 * CreateGroupFragment for GROUP_CREATE (the default), CreateGroupSetFragment for GROUP_UPDATE and
 * GroupInviteFriendFragment for GROUP_INVITE. Each fragment gets arguments copied from the
 * activity's intent extras. onActivityResult forwards results to the fragment field that matches
 * groupPage. A click on the header bar's right button goes to whichever fragment sits in the
 * container.
 */
package com.brireno.juyouqu.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.group.fragment.CreateGroupFragment;
import com.brireno.juyouqu.group.fragment.CreateGroupSetFragment;
import com.brireno.juyouqu.group.fragment.GroupInviteFriendFragment;
import com.brireno.net.Response;

public class CreateGroupActivity extends QuizUpBaseActivity<Void> {
	
	private CreateGroupFragment mCreateGroupFragment;
    private CreateGroupSetFragment mCreateGroupSetFragment;
    private GroupInviteFriendFragment mGroupInviteFriendFragment;
    /**
     * Read from the intent on every create, including recreation, so result forwarding still
     * matches the restored fragment.
     */
    private int groupPage;
    private boolean updateGroupCover = false;
    /**
     * Read only when update_group_cover is true, and passed on only to CreateGroupFragment.
     */
    private GroupInfo groupInfo;
    public static final int GROUP_CREATE = 0;
    public static final int GROUP_UPDATE = 1;
    public static final int GROUP_INVITE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		groupPage = getIntent().getIntExtra("group_page", GROUP_CREATE);
		updateGroupCover = getIntent().getBooleanExtra("update_group_cover", false);
        if (updateGroupCover) {
            groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");
        }

        // On recreation no new fragment is added. The restored one is found in the container and
        // stored in the one field that matches its type, and the other two fields stay null.
        if (savedInstanceState != null) {
            // The fragment manager has already restored the fragment in the container.
            Object restored = getSupportFragmentManager().findFragmentById(R.id.container);
            if (restored instanceof CreateGroupFragment) {
                mCreateGroupFragment = (CreateGroupFragment) restored;
            } else if (restored instanceof CreateGroupSetFragment) {
                mCreateGroupSetFragment = (CreateGroupSetFragment) restored;
            } else if (restored instanceof GroupInviteFriendFragment) {
                mGroupInviteFriendFragment = (GroupInviteFriendFragment) restored;
            }
        } else if (groupPage == GROUP_CREATE) {
            mCreateGroupFragment = new CreateGroupFragment();
            // Without update_group_cover the create fragment gets no arguments at all.
            if (updateGroupCover) {
                Bundle args = new Bundle();
                args.putSerializable("group_info", groupInfo);
                args.putBoolean("update_group_cover", updateGroupCover);
                mCreateGroupFragment.setArguments(args);
            }
            this.getSupportFragmentManager().beginTransaction().add(R.id.container, mCreateGroupFragment).commit();
        } else if (groupPage == GROUP_UPDATE) {
            Bundle bundle = new Bundle();
            bundle.putString("group_name", getIntent().getStringExtra("group_name"));
            bundle.putString("group_cover", getIntent().getStringExtra("group_cover"));
            bundle.putString("group_default_cover", getIntent().getStringExtra("group_default_cover"));
            mCreateGroupSetFragment = CreateGroupSetFragment.newInstance(bundle);
            this.getSupportFragmentManager().beginTransaction().add(R.id.container, mCreateGroupSetFragment).commit();
        } else if (groupPage == GROUP_INVITE) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("group_info", getIntent().getSerializableExtra("group_info"));
            bundle.putBoolean("has_back_icon", getIntent().getBooleanExtra("has_back_icon", false));
            mGroupInviteFriendFragment = GroupInviteFriendFragment.newInstance(bundle);
            this.getSupportFragmentManager().beginTransaction().add(R.id.container, mGroupInviteFriendFragment).commit();
        }
        
	}
	
	/**
	 * Results are forwarded by hand to the fragment that was created, matched by groupPage.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both the page and a non-null field must match. For example, group_page 1 with a restored
		// CreateGroupSetFragment forwards the result to it, while a null field means only super
		// sees the result.
		if(groupPage==GROUP_CREATE && mCreateGroupFragment!=null)
		{
			mCreateGroupFragment.onActivityResult(requestCode, resultCode, data);
		}
		else if(groupPage==GROUP_UPDATE && mCreateGroupSetFragment!=null)
		{
			mCreateGroupSetFragment.onActivityResult(requestCode, resultCode, data);
		}
		else if(groupPage==GROUP_INVITE && mGroupInviteFriendFragment!=null)
		{
			mGroupInviteFriendFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResponseSucceed(Response<Void> result)
	{

	}
	
	@Override
	public boolean onHeaderBarRightButtonClick(View v)
	{
		// The container's fragment is cast to QuizUpBaseFragment and gets the click, so a fragment
		// must be present there.
		QuizUpBaseFragment<?> fragment = (QuizUpBaseFragment<?>) getSupportFragmentManager().findFragmentById(
                R.id.container);
        fragment.onHeaderBarRightButtonClick(v);
		// Returns false whatever the fragment did with the click.
		return false;
	}

}
