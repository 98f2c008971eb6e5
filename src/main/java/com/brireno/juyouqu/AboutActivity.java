package com.brireno.juyouqu;

import android.os.Bundle;

import com.brireno.juyouqu.fragment.AboutFragment;
import com.brireno.net.Response;

/**
 * Hosts AboutFragment only and makes no network request, so the response callback does nothing.
 */
public class AboutActivity extends QuizUpBaseActivity<Void> {

	@Override
	public void onResponseSucceed(Response<Void> result) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);

		if (savedInstanceState == null) {
			AboutFragment aboutFragment = new AboutFragment();
			// The fragment is added only on first create; on recreation the fragment manager
			// restores it.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, aboutFragment).commit();
		}
	}

}
