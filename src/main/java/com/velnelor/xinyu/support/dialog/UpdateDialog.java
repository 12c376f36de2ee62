/*
 * Shows a modal update prompt with an optional HTML description and update and cancel buttons,
 * reporting the choice to UpdateListener. Touching outside and the system cancel are turned off.
 * Back is caught and reported as a cancel, but unlike the cancel button it leaves the dialog open.
 * Each showDialog call builds a new Dialog from the current field values.
 */
package com.velnelor.xinyu.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnelor.xinyu.R;
import com.velnelor.xinyu.support.utils.AppConfig;

public class UpdateDialog {


    private String cancelText, okText, updateDesc;
    private Context context;

    public interface UpdateListener {
        public void onConfirm();

        public void onCancel();
    }

    private UpdateListener listener;

    public UpdateDialog(Context context, UpdateListener listener) {
        this.context = context;
        this.cancelText = "取消";
        this.okText = "更新";
        this.listener = listener;
    }

    public void showDialog() {
        // An anonymous subclass so the back key reaches the listener before the default cancel
        // handling.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog) {

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onCancel();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

        };

        // With cancel turned off, the dialog closes only when one of the two buttons is tapped.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 对话框布局
        View view = inflater.inflate(R.layout.dialog_check_update, null);
        // 为对话框添加布局
        dialog.setContentView(view);
        // 控制对话框的布局属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width is three quarters of the configured pixel width, e.g. 1080 gives 810; height is
        // 160 dp in pixels with rounding, e.g. density 2.0 gives 320.5, cast to 320. Both config
        // values must parse as numbers, or parseInt and parseFloat throw.
        int screenWidth = Integer.parseInt(AppConfig.getInstance().get("screenwidth"));
        params.width = (int) (screenWidth * 0.75);
        params.height = (int) (Float.parseFloat(AppConfig.getInstance().get("screendensity")) * 160 + 0.5f);
        dialogWindow.setAttributes(params);

        TextView mDesc = (TextView) view.findViewById(R.id.txtUpdateDesc);
        TextView mOK = (TextView) view.findViewById(R.id.txtUpdateOK);
        TextView mCancel = (TextView) view.findViewById(R.id.txtUpdateCancel);

        // HTML is rendered only when a non-empty description was set before showDialog(). Otherwise the
        // layout's own text stays.
        if (updateDesc != null && !updateDesc.equals("")) {
            mDesc.setText(Html.fromHtml(updateDesc));
        }

        // Labels come from fields that only the constructor sets.
        mCancel.setText(cancelText);
        mOK.setText(okText);

        /*
         *设置按钮的监听器
		 */
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both buttons call the listener first and dismiss afterwards, so the listener
                // runs while the dialog is still on screen.
                listener.onCancel();
                dialog.dismiss();
            }
        });
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * This takes effect only on later showDialog() calls.
     */
    public void setDescription(String desc) {
        this.updateDesc = desc;
    }


}
