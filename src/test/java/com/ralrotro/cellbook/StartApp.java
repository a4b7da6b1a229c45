package com.ralrotro.cellbook;

import android.widget.TextView;

import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.ui.activity.CellBookInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way Android does, with Robolectric as the host: launches the manifest's
 * launcher activity, lets its first run finish and prints what its screen shows.
 * Run with: mvn test -Dtest=StartApp (it is not part of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        for (int id : new int[]{R.id.tv_book_title, R.id.tv_author, R.id.tv_category, R.id.tv_count, R.id.tv_summary,
                R.id.textVer}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
    }
}
