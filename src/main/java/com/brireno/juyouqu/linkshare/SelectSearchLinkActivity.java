/*
 * Lets the user type a web address or keyword and pick one of the search entries from
 * BasicDataManager. It then starts LinkWebViewActivity with that entry and the caller's topic,
 * magazine, group and start-tag extras. Only one entry is checked at a time, and the first is
 * checked when the screen opens. A non-cancelled result from the link page also closes this
 * screen, so the caller sees that result directly.
 */
package com.brireno.juyouqu.linkshare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.GuideUrlInfo;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.viewholder.SearchUrlViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;

/**
 * 搜索网页链接：输入网址或关键字，选一个搜索入口，在 LinkWebViewActivity 中打开并截取分享。
 * 链接页的结果（130 选中链接、1001 已发布）原样返回给调用页。
 */
public class SelectSearchLinkActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText inputEdit;
    private QuizUpBaseListAdapter<GuideUrlInfo, SearchUrlViewHolder> adapter;
    /**
     * The entry whose url is used for the search. It is null only while the grid has no entries,
     * because onCreate checks the first entry whenever there is one.
     */
    private GuideUrlInfo selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_search_link_activity);
        setTitle("搜索网页");
        setHeaderBarLeftButtonText(getString(R.string.back));
        setHeaderBarLeftButtonImage(R.drawable.btn_headerbar_back);

        inputEdit = (EditText) findViewById(R.id.search_link_input);
        findViewById(R.id.search_link_go).setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.search_link_grid);
        adapter = new QuizUpBaseListAdapter<GuideUrlInfo, SearchUrlViewHolder>(this,
                R.layout.search_link_grid_item, SearchUrlViewHolder.class);
        adapter.setData(BasicDataManager.getSearchUrlList(this));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // With no entries nothing is checked, and onClick then sends no "url" extra.
        if (adapter.getCount() > 0) {
            select(adapter.getItem(0));
        }

        // 预填：LinkClick 传入的链接或搜索页的关键字
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // EXTRA_TEXT wins over "keyword" when both are present. The cursor is then placed at the
        // end of the prefilled text.
        if (TextUtils.isEmpty(text)) {
            text = getIntent().getStringExtra("keyword");
        }
        if (!TextUtils.isEmpty(text)) {
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        }
    }

    /**
     * The previous entry is unchecked before the new one is checked, so at most one item shows a
     * mark. The adapter is notified so the grid redraws. Choosing the same entry again just leaves
     * it checked.
     */
    private void select(GuideUrlInfo info) {
        if (selected != null) {
            selected.setCheck(false);
        }
        selected = info;
        info.setCheck(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(adapter.getItem(position));
    }

    @Override
    public void onClick(View v) {
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "请输入网址或关键字");
            return;
        }
        hideKeyboard();
        Intent intent = new Intent(this, LinkWebViewActivity.class);
        // LinkWebViewActivity 把非网址内容接在 "url" 之后搜索
        if (selected != null) {
            // The "%1$s" placeholder is removed rather than filled. For example, an entry url
            // "s?q=%1$s" becomes "s?q=", and the typed text travels separately in
            // "search_content".
            intent.putExtra("url", selected.getUrl().replace("%1$s", ""));
        }
        intent.putExtra("search_content", content);
        intent.putExtra("topic", getIntent().getSerializableExtra("topic"));
        intent.putExtra("magazine_info", getIntent().getSerializableExtra("magazine_info"));
        // The group id and start tag fall back to 0 when the caller did not pass them.
        intent.putExtra("group_id", getIntent().getIntExtra("group_id", 0));
        intent.putExtra("start_activity_tag", getIntent().getIntExtra("start_activity_tag", 0));
        startActivityForResult(intent, RequestCodeUtils.REQUEST_REVIEW_LINK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled link page leaves this screen open, so the user can search again.
        if (requestCode == RequestCodeUtils.REQUEST_REVIEW_LINK && resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
