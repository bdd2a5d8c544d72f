package com.dorlarix.broadlink.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * 时间选择对话框（24小时制），确定后把时、分交给OnTimeSetListener
 */
public class TimerPickerDialog extends DialogFragment {

	private OnTimeSetListener listener;

	public void setListener(OnTimeSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final TimePicker timePicker = new TimePicker(getActivity());
		timePicker.setIs24HourView(true);
		return new AlertDialog.Builder(getActivity())
				.setView(timePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.OnTimeSet(timePicker.getHour(), timePicker.getMinute());
					}
				})
				.create();
	}

	public interface OnTimeSetListener {
		void OnTimeSet(int hourOfDay, int minute);
	}
}
