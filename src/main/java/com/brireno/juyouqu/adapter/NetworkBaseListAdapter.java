/*
 * Base for list adapters that keep a backing list of items, load images through the owning
 * activity, and send network requests whose callbacks are dropped once the adapter is paused. The
 * host toggles delivery with onPause and onResume, and doRequest wraps the caller's callback so
 * each event is forwarded only while isResumed holds. The list can be replaced, appended or
 * cleared, or copied aside with saveAndClearData and later restored with recoverData.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.DraweeView;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class NetworkBaseListAdapter<T> extends BaseAdapter {
    protected QuizUpBaseActivity<?> mActivity;
    private QuizUpApplication mApplication;
    protected List<T> list;

    protected boolean isResumed = true;

    protected OnRefreshListener mOnRefreshListener;

    private List<T> oldList;

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * The casts throw ClassCastException unless the activity is a QuizUpBaseActivity whose
     * application is a QuizUpApplication.
     */
    public NetworkBaseListAdapter(Activity activity) {
        this.mApplication = (QuizUpApplication) activity.getApplication();
        this.mActivity = (QuizUpBaseActivity<?>) activity;
        this.list = new ArrayList<T>();
        this.oldList = new ArrayList<T>();
    }

    public QuizUpBaseActivity<?> getActivity() {
        return mActivity;
    }

    /**
     * A null or empty url skips loading; otherwise it is expanded to a full url before the
     * activity displays it.
     */
    public void displayImage(final DraweeView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            url = ImageUtils.getFullUrl(url);
            mActivity.displayImage(imageView, url);
        }
    }

    public void displayImageWithFullUrl(DraweeView imageView, String url) {
        mActivity.displayImageWithFullUrl(imageView, url);
    }

    /**
     * The sized url goes through displayImage, so it is expanded again there and loaded only if
     * non-empty.
     */
    public void displayImageSmallest(final DraweeView imageView, String url) {
        url = ImageUtils.getFullUrl(url, "width", 120);
        displayImage(imageView, url);
    }

    /**
     * The method's own type parameter T shadows the class's T, so response types are independent
     * of the item type.
     */
    public <T> void doRequest(Request req, Class<T> respClzz, final SimpleRequestCallback<T> callback) {
        // Each call builds a new FinalRequest against a fixed host on port 80.
        FinalRequest<Request, T> request = new FinalRequest<Request, T>(mActivity, new ServerInfo("api.app.example", 80));

        // Forwards each callback only while the adapter is still resumed
        SimpleRequestCallback<T> wrapCallback = new SimpleRequestCallback<T>(getActivity()) {

            @Override
            public void beforeRequestStart() {
                // The wrapper's own super handling runs before the caller's callback, and both are
                // skipped while paused.
                if (NetworkBaseListAdapter.this.isResumed()) {
                    super.beforeRequestStart();
                    if (callback != null)
                        callback.beforeRequestStart();
                }
            }

            @Override
            public void onResponseSucceed(Response<T> result) {
                // Unlike the other events, success calls no super method; only the caller's
                // callback receives it.
                if (NetworkBaseListAdapter.this.isResumed()) {
                    if (callback != null)
                        callback.onResponseSucceed(result);
                }
            }

            @Override
            public void afterResponseEnd() {
                if (NetworkBaseListAdapter.this.isResumed()) {
                    super.afterResponseEnd();
                    if (callback != null)
                        callback.afterResponseEnd();
                }
            }

            @Override
            public void onRequestCancelled() {
                if (NetworkBaseListAdapter.this.isResumed()) {
                    super.onRequestCancelled();
                    if (callback != null)
                        callback.onRequestCancelled();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (NetworkBaseListAdapter.this.isResumed()) {
                    super.onLoading(count, current);
                    if (callback != null)
                        callback.onLoading(count, current);
                }
            }

            @Override
            public void onRequestError(int error, String msg) {
                if (NetworkBaseListAdapter.this.isResumed()) {
                    super.onRequestError(error, msg);
                    if (callback != null)
                        callback.onRequestError(error, msg);
                }
            }

            @Override
            public void onResponseFailure(Response<T> result) {
                if (NetworkBaseListAdapter.this.isResumed()) {
                    super.onResponseFailure(result);
                    if (callback != null)
                        callback.onResponseFailure(result);
                }
            }

        };
        request.doRequest(req, respClzz, wrapCallback);
    }

    public void setOnRefreshListener(OnRefreshListener cb) {
        this.mOnRefreshListener = cb;
    }

    public float getDimension(final int id) {
        return getActivity().getResources().getDimension(id);
    }

    protected String getSquarePicBySize(String uri, int size) {
        return ImageUtils.getFullUrl(uri,
                "square", size);
    }

    public void onPause() {
        isResumed = false;
    }

    public void onResume() {
        isResumed = true;
    }

    /**
     * Delivery needs both the resumed flag and a non-null activity.
     */
    public boolean isResumed() {
        return isResumed && mActivity != null;
    }

    public void clearData() {
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * 现有数据保存后清空；
     */
    public void saveAndClearData() {
        // A copy is taken only when no earlier copy exists and the list has items, so repeated
        // calls keep the first copy: with list [a, b], the first call stores [a, b] and empties
        // list, and a second call leaves [a, b] untouched.
        if ((oldList == null || oldList.size() == 0)
                && (list != null && list.size() > 0)) {
            oldList = new ArrayList<T>();
            for (T t : list) {
                oldList.add(t);//很重要的坑！注意:这里不能写oldList = list;因为如果这样写，则oldList 与 list指向同一对象，只要改变list，oldList一块改变！
            }
        }
        clearData();
    }

    /**
     * 数据恢复；
     */
    public void recoverData() {
        // The copy is moved into list by refreshData and then dropped, so a later saveAndClearData
        // can take a new one.
        if (oldList != null && oldList.size() > 0) {
            refreshData(oldList);
            oldList = null;
        }
    }

    public void addData(final List<T> infoList) {
        list.addAll(infoList);
        notifyDataSetChanged();
    }

    public void refreshData(final List<T> newList) {
        // If newList is the backing list itself, clearing it first would empty both, so the copy
        // is skipped and only a redraw is requested.
        if (newList != list) {
            list.clear();
            list.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws from List.get.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void updateData(List<T> newList) {
        // The caller's list object becomes the backing list, so later changes to either appear in
        // both, and no redraw is requested here.
        list = newList == null ? new ArrayList<T>() : newList;
    }
}
