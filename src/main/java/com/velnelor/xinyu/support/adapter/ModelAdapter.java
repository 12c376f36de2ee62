/*
 * Base list adapter that binds a shared list of IModel items to rows; getView hands each row to
 * the subclass's getItemView, while count, item and id are all read straight from the items list.
 */
package com.velnelor.xinyu.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnelor.xinyu.model.IModel;

import java.util.List;

public abstract class ModelAdapter<M extends IModel> extends BaseAdapter {
	protected List<M> items;
	protected Context context;
	protected LayoutInflater inflater;

public ModelAdapter(Context context, List<M> items) {
	this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}
	
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	/**
	 * Returns null only when the list is empty; an out-of-range position on a non-empty list still
	 * throws from List.get.
	 */
	public M getModel(int position) {
		if (getCount() > 0) {
			return items.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller has to
	 * notify before the view reflects the new items.
	 */
	public void setItems(List<M> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id belongs to a row index, not to a particular model.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
}
