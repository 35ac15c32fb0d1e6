/*
 * Stand-in for UIWidget's progress dialog (com.aries.ui), which no registry here serves: a plain
 * Dialog; LoadingUtil gives it its content view.
 */
package com.aries.ui.widget.progress;

import android.app.Dialog;
import android.content.Context;

public class UIProgressDialog extends Dialog {

    public UIProgressDialog(Context context) {
        super(context);
    }
}
