/*
 * Full-screen host for one PlusFragment in R.id.container, with the action bar hidden. The
 * fragment is created only on a fresh start; after recreation the restored one is reused. The
 * background thumbnail and the close callback are handed over on every create, so a restored
 * fragment gets them again.
 */
package com.brireno.juyouqu.home;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.fragment.PlusFragment;
import com.brireno.net.Response;

/**
 * “+”发布页：在调用页的模糊截图（extra "bitmap"）上显示 PlusFragment；
 * 带 "magazine_info" 时发布到该杂志。发布成功由 PlusFragment 以 RESULT_OK 结束本页。
 */
public class MainPlusActivity extends QuizUpBaseActivity<Void> implements PlusFragment.CloseClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        hideActionBar();

        PlusFragment fragment = (PlusFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        boolean isNew = fragment == null;
        if (isNew) {
            fragment = new PlusFragment();
            Bundle b = new Bundle();
            // Put even when the extra is absent, so the fragment finds the key with a null value.
            b.putSerializable("magazine_info", getIntent().getSerializableExtra("magazine_info"));
            fragment.setArguments(b);
        }
        byte[] bytes = getIntent().getByteArrayExtra("bitmap");
        if (bytes != null) {
            fragment.setThumpBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        fragment.setCallback(this);
        if (isNew) {
            // Added only when new; adding a restored fragment again would place a second copy in
            // the container.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void close(boolean success) {
        finish();
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
