/*
 * Confirmation dialog with a title, message and two text buttons, reporting the user's choice
 * through Callback and then dismissing itself. Views are looked up only in onCreate, so the text
 * given to a constructor is applied when the dialog is first shown. Both buttons and the back key
 * are routed through onClick, which tells them apart by view id.
 */
package com.velnelor.xinyu.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velnelor.xinyu.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

    private String okText, cancelText, title, message;
    private boolean cancelable;
    private TextView titleView, descView, okView, cancelView;
    private Callback listener = null;

    /**
     * The short form uses fixed OK and cancel labels and keeps the cancel button visible.
     */
    public MessageDialog(Context context, String title, String desc, Callback callback) {
        super(context, R.style.custom_dialog);
        this.title = title;
        this.message = desc;
        this.listener = callback;
        this.okText = "确定";
        this.cancelText = "取消";
        this.cancelable = true;
    }

    public MessageDialog(Context context, String title, String desc, String okString, String cancelString, boolean cancelable, Callback callback) {
        super(context, R.style.custom_dialog);
        this.title = title;
        this.message = desc;
        this.listener = callback;
        this.okText = okString;
        this.cancelText = cancelString;
        this.cancelable = cancelable;
    }

    public interface Callback {
        void onConfirm(MessageDialog dialog);

        void onCancel(MessageDialog dialog);
    }

    private void initViews() {
        setContentView(R.layout.dialog_common);
        // The dialog itself is always cancelable; the cancelable field only decides whether the
        // cancel button is shown, and INVISIBLE still keeps its space in the layout.
        setCancelable(true);

        titleView = (TextView) findViewById(R.id.txtDialogTitle);
        descView = (TextView) findViewById(R.id.txtDialogDesc);
        okView = (TextView) findViewById(R.id.txtDialogOK);
        cancelView = (TextView) findViewById(R.id.txtDialogCancel);

        titleView.setText(title);
        descView.setText(message);
        okView.setOnClickListener(this);
        okView.setText(okText);
        cancelView.setOnClickListener(this);
        cancelView.setText(cancelText);

        if (!cancelable) {
            cancelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener, taps do nothing and the dialog stays open; with one, the callback runs
        // before dismiss.
        if (listener != null) {
            if (view.getId() == R.id.txtDialogOK) {
                listener.onConfirm(this);
                dismiss();
            } else if (view.getId() == R.id.txtDialogCancel) {
                listener.onCancel(this);
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled as a tap on the cancel button, even when that button is hidden, and
            // the key event is consumed.
            onClick(cancelView);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
    }

}
