/*
 * Generic list adapter that keeps a list of items and binds each row through a view holder that it
 * creates by reflection. getView inflates the item layout only when no recycled view is given,
 * builds a holder, calls its init once, and stores it in the view's tag; a recycled view reuses
 * the holder from its tag. Every bind then calls fillData with the row's position and item. Data
 * can be appended without a refresh or replaced with one, and each replacement or clear also
 * empties the list of created holders. A free-form tag and a Handler are kept for holders to read.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brireno.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

public class QuizUpBaseListAdapter<T, H extends QuizUpBaseViewHolder> extends NetworkBaseListAdapter {

	private List<T> mDataList = new ArrayList<T>();

	private Class<H> mClassOfLyViewHolder;

	/**
	 * Every holder made by initViewHolder is added here, whether or not its row is on screen;
	 * clear and setData empty it, yet holders still attached to recycled views stay in use.
	 */
	protected List<QuizUpBaseViewHolder<?>> mVisibleViewHolders = new ArrayList<QuizUpBaseViewHolder<?>>();

	private int mItemLayoutResId;

	/**
	 * Read by the holders' typed getTag(default) overloads, which return the default when this is
	 * null or of another type.
	 */
	private Object tag;
	private Handler handler;

	private Logger LOG = Logger.getLogger(QuizUpBaseListAdapter.class);

	public QuizUpBaseListAdapter(Activity activity, int itemLayoutResId, Class<H> classOfViewHolder) {
		super(activity);
		mItemLayoutResId = itemLayoutResId;
		mClassOfLyViewHolder = classOfViewHolder;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		View view = null;
		QuizUpBaseViewHolder<T> holder = null;
		if (converView == null) {
			view = LayoutInflater.from(getActivity()).inflate(mItemLayoutResId, parent, false);

			// initViewHolder() returns null when reflection fails, and holder.init() then throws.
			holder = initViewHolder();
			holder.init(view);

			view.setTag(holder);

		} else {
			view = converView;
			// The tag must be the holder set when this view was inflated here; a view from another
			// adapter would fail this cast.
			holder = (QuizUpBaseViewHolder<T>) view.getTag();
		}

		T item = mDataList.get(position);
		holder.fillData(position, item);

		return view;
	}

	/**
	 * Creates a new view holder instance through the first declared constructor of the
	 * view holder class and registers it as visible.
	 * 
	 * @return the new view holder, or null if it could not be created
	 */
	protected QuizUpBaseViewHolder<T> initViewHolder() {
		QuizUpBaseViewHolder<T> holder = null;

		try {
			Log.i("class", mClassOfLyViewHolder.toString());
			// The returned constructors come in no fixed order, so a holder class should declare
			// exactly one constructor.
			Constructor<?>[] constructos = mClassOfLyViewHolder.getDeclaredConstructors();

			if (constructos != null && constructos.length > 0) {
				// The adapter is the only argument, so that constructor must take a single
				// parameter that accepts this adapter, as the holders' (adapter) constructors do.
				holder = (QuizUpBaseViewHolder<T>) constructos[0].newInstance(QuizUpBaseListAdapter.this);
				mVisibleViewHolders.add(holder);
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
			LOG.e("Failed to newInstance of LyViewHolder: " + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LOG.e("Failed to newInstance of LyViewHolder: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LOG.e("Failed to newInstance of LyViewHolder: " + e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			LOG.e("Failed to newInstance of LyViewHolder: " + e.getMessage());
		}

		return holder;
	}

	public void clear() {
		mDataList.clear();

		mVisibleViewHolders.clear();
	}

	/**
	 * None of the appendData overloads calls notifyDataSetChanged, so the caller must refresh the
	 * list after appending; addData does both.
	 */
	public void appendData(T to) {
		mDataList.add(to);
	}

	public void appendData(T[] array) {
		if (array != null) {
			mDataList.addAll(Arrays.asList(array));
		}
	}

	public void appendData(List<T> list) {
		if (list != null) {
			mDataList.addAll(list);
		}
	}

	/**
	 * A null array is ignored and the old data stays; otherwise the items are copied into the
	 * existing list.
	 */
	public void setData(T[] array) {
		if (array != null) {
			mVisibleViewHolders.clear();
			mDataList.clear();
			mDataList.addAll(Arrays.asList(array));
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike the array overload, the given list itself becomes the backing list, so later changes
	 * made through it show up here; null becomes an empty list.
	 */
	public void setData(List<T> list) {
		mVisibleViewHolders.clear();
		if (list == null) {
			list = new ArrayList<T>();
		}
		mDataList = list;
		notifyDataSetChanged();
	}

	@Override
	public void addData(List data) {
		appendData(data);
		notifyDataSetChanged();
	}

	public void removeData(T data) {
		// Removes the first equal element only; an item missing from the list still triggers a
		// refresh.
		getData().remove(data);
		notifyDataSetChanged();
	}

	@Override
	public void refreshData(List data) {
		setData(data);
	}

	@Override
	public List<T> getData() {
		return mDataList;
	}

	public List<QuizUpBaseViewHolder<?>> getVisibleViewHolders() {
		return mVisibleViewHolders;
	}

	/**
	 * 返回注册的tag
	 * 
	 * @return
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * 动态注册Adapter 的 TAG
	 * 
	 * @param tag
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
