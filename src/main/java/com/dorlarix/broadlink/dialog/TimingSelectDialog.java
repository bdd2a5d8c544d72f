package com.dorlarix.broadlink.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlarix.smarthome.R;

/**
 * 定时类型选择对话框（单次/每周/取消），点击交给setListener给的监听
 */
public class TimingSelectDialog extends DialogFragment {

	private int resourceId;
	private View.OnClickListener listener;

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(resourceId, container, false);
		view.findViewById(R.id.add_timing_dialog_once).setOnClickListener(listener);
		view.findViewById(R.id.add_timing_dialog_week).setOnClickListener(listener);
		view.findViewById(R.id.add_timing_dialog_quite).setOnClickListener(listener);
		return view;
	}
}
