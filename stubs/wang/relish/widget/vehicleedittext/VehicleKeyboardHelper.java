// Stands in for relish-wang's VehicleKeyboardHelper (not served by the registries): a licence plate keyboard for
// an EditText, shown at the bottom of the screen in place of the system one: the province characters for the
// first place, then letters and digits, with a delete key and a done key.
package wang.relish.widget.vehicleedittext;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;

public final class VehicleKeyboardHelper {

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领";
    private static final String LETTERS = "1234567890QWERTYUPASDFGHJKLZXCVBNM港澳学警挂";
    private static final String DELETE = "⌫";
    private static final String DONE = "OK";

    private VehicleKeyboardHelper() {
    }

    public static void bind(final EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        final GridLayout keys = new GridLayout(editText.getContext());
        keys.setColumnCount(10);
        final PopupWindow keyboard = new PopupWindow(keys, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    show(editText, keys, keyboard);
                } else {
                    keyboard.dismiss();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(editText, keys, keyboard);
            }
        });
    }

    private static void show(final EditText editText, final GridLayout keys, final PopupWindow keyboard) {
        keys.removeAllViews();
        Context context = editText.getContext();
        String chars = editText.getSelectionStart() <= 0 ? PROVINCES : LETTERS;
        String[] labels = new String[chars.length() + 2];
        for (int i = 0; i < chars.length(); i++) {
            labels[i] = chars.substring(i, i + 1);
        }
        labels[chars.length()] = DELETE;
        labels[chars.length() + 1] = DONE;
        for (final String label : labels) {
            Button key = new Button(context);
            key.setText(label);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable text = editText.getText();
                    int start = Math.max(0, editText.getSelectionStart());
                    if (DONE.equals(label)) {
                        keyboard.dismiss();
                        return;
                    } else if (DELETE.equals(label)) {
                        if (start > 0) {
                            text.delete(start - 1, start);
                        }
                    } else {
                        text.insert(start, label);
                    }
                    show(editText, keys, keyboard);
                }
            });
            keys.addView(key);
        }
        if (!keyboard.isShowing() && editText.getWindowToken() != null) {
            keyboard.showAtLocation(editText.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
