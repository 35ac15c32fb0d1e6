/*
 * Builds a cancelable dialog from an inflated layout holding a name field and a submit button.
 * Tapping submit passes the typed text to the listener and closes the dialog. All wiring happens
 * in the constructor, so the dialog is ready as soon as it is built.
 */
package com.welvarel.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvarel.videoeditor.R;

public class ChangeNameDialog extends Dialog {
    public ChangeNameDialog(Context context, int themeResId, DialogListener listener) {
        super(context, themeResId);
        // set content view
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_nick, null);
        EditText et_name = view.findViewById(com.qp95.android.R.id.et_name);
        TextView tv_submit = view.findViewById(R.id.tv_submit);
        //设置最大长度为20个字符
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        setContentView(view);
        // The listener gets the text even when it is empty, and it is called before dismiss.
        tv_submit.setOnClickListener(v->{
            listener.onValue(et_name.getText().toString());
            dismiss();
        });
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
    // 定义回调接口
    public interface DialogListener {

        /**
         * 返回输入的名称
         */
        void onValue(String value);

    }
}
