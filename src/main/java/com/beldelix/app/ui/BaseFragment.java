package com.beldelix.app.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.beldelix.app.util.TitleBar;

/**
 * Fragment基类：getHandler()收到的Http响应（what=cmd，obj=json）交给onHttpResponse
 */
public abstract class BaseFragment extends Fragment {

	private ProgressDialog progressDialog;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onHttpResponse(msg.what, (String) msg.obj);
		}
	};

	public abstract int rootViewRes();

	public abstract TitleBar initTitlebar();

	/**
	 * 子类按需覆盖处理响应；基类不处理
	 */
	public void onHttpResponse(int cmd, String json) {
	}

	public Handler getHandler() {
		return handler;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V inflateView(int resource) {
		return (V) LayoutInflater.from(getActivity()).inflate(resource, null);
	}

	public void showToast(String tip) {
		Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String message) {
		hideProgressDialog();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
