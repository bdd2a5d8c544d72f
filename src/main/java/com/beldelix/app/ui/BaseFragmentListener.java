/*
 * Declares the hooks and helpers a screen implementer provides: setup from saved state, the root
 * layout id, handling of HTTP replies by request type, and access to context, handler, views,
 * title bar, toasts, dialogs, a progress dialog and default shared preferences.
 */
package com.beldelix.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.beldelix.app.util.TitleBar;

public interface BaseFragmentListener {

    public void doOnCreate(Bundle savedInstanceState);

    public int rootViewRes();

    public void onHttpResponse(int reqType, String json);

    public Context getContext();

    public Handler getHandler();

    /**
     * The generic return lets callers assign the found view to any View subtype without a cast; a
     * mismatched type fails with ClassCastException at the assignment.
     */
    public <V extends View> V findView(int vId);

    public <V extends View> V inflateView(int resource);

    public TitleBar initTitlebar();

    public void showToast(String tip);

    public void showAlertDialog(String title, String message, String okText, DialogInterface.OnClickListener listener);

    public void showChoiceDialog(String title, String message, String okText, DialogInterface.OnClickListener okListener, String cancelText, DialogInterface.OnClickListener cancelListener);

    public void showItemsDialog(String title, String[] items, DialogInterface.OnClickListener listener);

    public void showProgressDialog(String message);

    public void hideProgressDialog();

    public SharedPreferences getDefaultPref();
}
