/*
 * Shows RecommendTopicFragment in its container and keeps the user on this screen by consuming
 * back key presses.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.brireno.juyouqu.fragment.RecommendTopicFragment;
import com.brireno.net.Response;

public class RecommendActivity extends QuizUpBaseActivity<Void> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend);
        hideActionBar();

        Fragment fragment = new RecommendTopicFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // The transaction goes on the back stack, yet back key downs never reach the default
        // handling because onKeyDown consumes them.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for a back key down stops the activity from finishing or popping the
        // fragment.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
