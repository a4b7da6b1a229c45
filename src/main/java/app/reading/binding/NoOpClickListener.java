/*
 * Dialog button listener that ignores every click; the activity passed to its constructor is not
 * kept.
 */
package app.reading.binding;

import android.content.DialogInterface;

import com.ralrotro.cellbook.ui.activity.CellBookInfoActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener(CellBookInfoActivity cellBookInfoActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
