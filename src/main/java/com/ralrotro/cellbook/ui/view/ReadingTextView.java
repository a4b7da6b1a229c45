package com.ralrotro.cellbook.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The reader's measuring view: tells how many characters of its text fit in it whole.
 */
public class ReadingTextView extends AppCompatTextView {

    public ReadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The characters of the lines that fit whole; 0 when nothing is laid out.
    public int getCharNum() {
        Layout layout = getLayout();
        int height = getHeight() - getTotalPaddingTop() - getTotalPaddingBottom();
        if (layout == null || height <= 0) {
            return 0;
        }
        int line = layout.getLineForVertical(height);
        if (layout.getLineBottom(line) > height) {
            line--;
        }
        return line < 0 ? 0 : layout.getLineEnd(line);
    }
}
