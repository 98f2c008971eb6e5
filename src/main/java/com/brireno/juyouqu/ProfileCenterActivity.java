/*
 * Hosts a ProfileCenterFragment for the user given by the uid and uidStr extras, passing them on
 * as fragment arguments together with a flag asking for a back icon.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.net.Response;

public class ProfileCenterActivity extends QuizUpBaseActivity<Void> {

    /**
     * Static, so all instances share these; each launch overwrites them with its own extras, uid
     * defaulting to 0 and uidStr to an empty string.
     */
    public static int uid = 0;
    public static String uidStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_main_activity);
        hideActionBar();
        hideStatusBar();

        uid = getIntent().getIntExtra("uid", 0);
        uidStr = getIntent().getStringExtra("uidStr");
        if (uidStr == null) uidStr = "";

        ProfileCenterFragment fragment = new ProfileCenterFragment();
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        args.putString("user_id_str", uidStr);
        args.putBoolean("has_back_icon", true);
        fragment.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        // On recreation the restored fragment already carries this tag, so no second copy is
        // added.
        if (fm.findFragmentByTag("profile_center_fragment") == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_layout, fragment, "profile_center_fragment");
            ft.commit();
        }
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

}
