/*
 * Drives a topic type bar that switches between a horizontal list of topic types and a search box.
 * The six-argument constructor fills the list through a QuizUpBaseListAdapter, hooks up the item,
 * editor-action and text-change listeners, and keeps the change listener. onClick then swaps the
 * two layouts and reports each switch. The text watcher shows the clear icon only while the search
 * text is non-empty.
 */
package com.brireno.juyouqu.viewholder.feed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.content.holder.BaseViewHolder;
import com.brireno.juyouqu.data.TopicTypeVo;
import com.brireno.juyouqu.ui.CustomHorizontalListView;
import com.brireno.juyouqu.viewholder.topic.TopicTypeViewHolder;

import java.util.List;

public class TypeLayoutViewHolder extends BaseViewHolder<TopicTypeVo> {

	@Bind(R.id.search_edit)
	EditText editText;

	@Bind(R.id.cancel)
	View cancel;

	@Bind(R.id.topic_detail_search_layout)
	View searchLayout;

	@Bind(R.id.search_icon)
	View searchIcon;

	@Bind(R.id.main_topic_detail_radiogroup)
	View typesLayout;

	@Bind(R.id.type_scrolllayout)
	CustomHorizontalListView typeLayout;

	@Bind(R.id.content_clean_iv)
	View clearContentView;

	List<TopicTypeVo> list;
	View.OnClickListener changeLister;

	public TypeLayoutViewHolder(Activity activity, View view, TopicTypeVo data) {
		super(activity, view, data);
	}

	public TypeLayoutViewHolder(Activity activity, View view,
			List<TopicTypeVo> list, AdapterView.OnItemClickListener listener,
			TextView.OnEditorActionListener searchListener,
			View.OnClickListener changeLister) {
		// No single data item is passed here; the type list is kept in its own field and given to
		// the adapter below. typeLayout and editText are used right after this call, so setupView
		// must already have bound them by then.
		super(activity, view, null);
		this.list = list;

		QuizUpBaseListAdapter<TopicTypeVo, TopicTypeViewHolder> adapter = new QuizUpBaseListAdapter<TopicTypeVo, TopicTypeViewHolder>(
				activity, R.layout.topic_type_item, TopicTypeViewHolder.class);
		adapter.setData(list);
		typeLayout.setAdapter(adapter);
		typeLayout.setOnItemClickListener(listener);
		editText.setOnEditorActionListener(searchListener);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils
						.isEmpty(TypeLayoutViewHolder.this.editText.getText()
								.toString())) {
					clearContentView.setVisibility(View.GONE);
				} else {
					clearContentView.setVisibility(View.VISIBLE);
				}
			}
		});

		this.changeLister = changeLister;
	}

	@Override
	protected void setupView() {
		ButterKnife.bind(this, mView);
	}

	@Override
	protected void fillData(TopicTypeVo data) {

	}

	@OnClick({ R.id.cancel, R.id.search_icon, R.id.content_clean_iv })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_icon:
			searchLayout.setVisibility(View.VISIBLE);
			typesLayout.setVisibility(View.GONE);
			changeLister.onClick(v);
			break;
		case R.id.cancel:
			searchLayout.setVisibility(View.GONE);
			typesLayout.setVisibility(View.VISIBLE);
			changeLister.onClick(v);
			break;

		case R.id.content_clean_iv:
			editText.setText("");
			break;
		default:
			break;
		}
	}

	public CustomHorizontalListView getTypeLayout() {
		return this.typeLayout;
	}

	public EditText getEditText() {
		return this.editText;
	}
}
