/*
 * A wheel of temperatures built from integer tenths, so each row reads like "36.5". Wheel moves
 * reach ValueChange as a float. Both buttons go to an internal listener that closes the dialog and
 * then forwards to the caller's listener.
 */
package com.peldadex.btcomlib.views;

import android.app.Dialog;
import android.content.Context;

import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.btcomlib.views.dialogs.WheelViewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 温度选择对话框：一位小数的滚轮，摄氏 32.0~43.0 °C，华氏 89.6~109.4 °F（同一范围）。
 * 滚动时 ValueChange 收到当前值；确定或取消后自己关闭，再通知 listener。
 */
public class TemperatureSelectDialog extends WheelViewDialog {

    public interface ValueChange {
        void change(float value);
    }

    //最小值的十倍
    private int min;
    private List<String> values = new ArrayList<>();
    private ValueChange valueChange;
    private TextTipDialog.ICancelOkBtListener listener;

    public TemperatureSelectDialog(Context context, boolean isCelsius) {
        super(context);
        setGravity(TextTipDialog.Gravity_BUTTOM);
        // Celsius gives 111 rows (320 to 430) and Fahrenheit gives 199 rows (896 to 1094).
        min = isCelsius ? 320 : 896;
        int max = isCelsius ? 430 : 1094;
        for (int i = min; i <= max; i++) {
            values.add(String.valueOf(i / 10f));
        }
        // The offset must be set before setItems, because WheelView applies it there.
        setOffeset(1);
        setItems(values);
        setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                if (valueChange != null) {
                    valueChange.change(Float.parseFloat(item));
                }
            }
        });
        // This listener is installed through super because this class's setListener only stores
        // the caller's listener, so callers cannot replace the closing step.
        super.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
                if (listener != null) {
                    listener.cancel(dialog);
                }
            }

            @Override
            public void ok(Dialog dialog) {
                dialog.cancel();
                if (listener != null) {
                    listener.ok(dialog);
                }
            }
        });
    }

    /**
     * Shows the dialog with the row nearest to value selected.
     */
    public void show(float value) {
        // Example in Celsius: 36.54 becomes round(365.4) = 365, and minus 320 gives row 45,
        // "36.5". The wheel clamps values outside the range, and setting the row does not fire
        // ValueChange.
        setSelectPosition(Math.round(value * 10) - min);
        show();
    }

    public void setValueChange(ValueChange valueChange) {
        this.valueChange = valueChange;
    }

    @Override
    public void setListener(TextTipDialog.ICancelOkBtListener listener) {
        this.listener = listener;
    }
}
