package com.beldelix.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

public abstract class BaseCustomAdapter extends BaseAdapter {

	private final Context context;

	public BaseCustomAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V inflateView(int resource) {
		return (V) LayoutInflater.from(context).inflate(resource, null);
	}
}
