/*
 * Stand-in for UIWidget's title bar (com.aries.ui), which no registry here serves: only the
 * members this app calls. A back text on the left, the main title in the middle and an action
 * text on the right; every setter returns the bar for chaining.
 */
package com.aries.ui.view.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBarView extends FrameLayout {
    private final TextView mLeftText;
    private final TextView mMainText;
    private final TextView mRightText;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#1976D2"));
        mLeftText = addText("返回", Gravity.START | Gravity.CENTER_VERTICAL);
        mMainText = addText("", Gravity.CENTER);
        mRightText = addText("", Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private TextView addText(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(32, 0, 32, 0);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBarView setLeftVisible(boolean visible) {
        mLeftText.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBarView setTitleMainText(CharSequence text) {
        mMainText.setText(text);
        return this;
    }

    public TitleBarView setRightText(CharSequence text) {
        mRightText.setText(text);
        return this;
    }

    public TitleBarView setOnLeftTextClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setOnRightTextClickListener(OnClickListener listener) {
        mRightText.setOnClickListener(listener);
        return this;
    }
}
