/*
 * Wraps a Toolbar and its ActionBar so a screen can set the title text, set a clickable menu label
 * and turn off the up arrow. Each text setter looks up its TextView inside the toolbar by id on
 * every call.
 */
package com.welvarel.videoeditor.helper;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.welvarel.videoeditor.R;

/**
 * function: ToolBar
 */

public class ToolbarHelper {

    private ActionBar mActionBar;

    private Toolbar mToolbar;

    public ToolbarHelper(Toolbar toolbar, ActionBar actionBar) {
        mToolbar = toolbar;
        mActionBar = actionBar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setTitle(String text) {
        TextView view = mToolbar.findViewById(R.id.toolbar_title);
        view.setText(text);
    }


    /**
     * Both the label text and its click handler go on the same TextView, so the whole label area
     * is the tap target.
     */
    public void setMenuTitle(String title, View.OnClickListener onClickListener) {
        TextView tvMenu = mToolbar.findViewById(R.id.toolbar_menu_title);
        tvMenu.setText(title);
        tvMenu.setOnClickListener(onClickListener);
    }

    public void hideBackArrow() {
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }
}
