/*
 * Exposes the library text-tip dialog under an app type, passing context and tip straight through.
 */
package com.peldadex.temperaturegun.ui.view;

import android.content.Context;

import com.peldadex.btcomlib.views.dialogs.TextTipDialog;

//自定义 dialog，即库里的 TextTipDialog
public class TemTextTipDialog extends TextTipDialog {

    public TemTextTipDialog(Context context, String tip) {
        super(context, tip);
    }
}
