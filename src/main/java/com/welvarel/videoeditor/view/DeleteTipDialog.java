/*
 * Shows a centered confirmation dialog whose single text view acts as the confirm button; tapping
 * it notifies the listener and closes the dialog. The constructors only store the context, the
 * listener and an optional message. Layout and window sizing wait until onCreate.
 */
package com.welvarel.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvarel.videoeditor.R;

public class DeleteTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Stays empty unless the four-argument constructor supplies a message.
     */
    private String mMsg = "";
    private Context mContext;
    OnItemClickListener listener;

    public DeleteTipDialog(Context mContext, OnItemClickListener listener) {
        super(mContext, R.style.edit_AlertDialog_style);
        this.mContext = mContext;
        this.listener = listener;
    }

    public DeleteTipDialog(Context mContext, String title, String msg, OnItemClickListener listener) {
        super(mContext, R.style.edit_AlertDialog_style);
        this.mContext = mContext;
        this.listener = listener;
        this.mMsg = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_tip);
        initWindowParams();
        initView();
    }

    private void initWindowParams() {
        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is 80 percent of the display width; for example, a display 1080 pixels wide
        // gives a dialog 864 pixels wide.
        p.width = (int) (d.getWidth() * 0.80);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(p);
    }

    private void initView() {
        TextView save_pic = findViewById(R.id.save_pic);
        save_pic.setOnClickListener(this);
        // TextUtils.isEmpty treats null as empty, so a null or empty message keeps the layout's
        // own text.
        if (!TextUtils.isEmpty(mMsg)) {
            save_pic.setText(mMsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_pic) {
            // The listener always gets an empty string here, so it learns only that the user
            // confirmed.
            listener.OnItemClick("");
            dismiss();
        }
    }


    public interface OnItemClickListener {

        /**
         * 点击item
         *
         * @param title
         */
        void OnItemClick(String title);
    }
}
