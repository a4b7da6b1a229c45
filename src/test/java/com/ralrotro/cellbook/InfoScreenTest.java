package com.ralrotro.cellbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.ui.activity.CellBookInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
    @Test
    public void launcherShowsBookInfo() throws Exception {
        CellBookInfoActivity activity = Robolectric.buildActivity(CellBookInfoActivity.class).setup().get();
        assertEquals("云溪小记", ((TextView) activity.findViewById(R.id.tv_book_title)).getText().toString());
        File catalog = new File(activity.getFilesDir(), ".云溪小记_catalog");
        for (int i = 0; i < 100 && !catalog.exists(); i++) Thread.sleep(100);
        assertTrue(catalog.exists());
        System.out.println(java.util.Arrays.toString(activity.getFilesDir().list()));
    }
}
