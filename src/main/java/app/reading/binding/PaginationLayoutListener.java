/*
 * Paginates a chapter once the measuring view has been laid out. The chapter text is read into a
 * CharBuffer on the activity and placed into tvTest from the current offset. getCharNum gives the
 * number of characters that fit, which become one page, and the offset advances by that count.
 * This repeats until the buffer is used up or nothing fits. The pages feed a new pager adapter
 * styled from night mode, background style and text size. The pager then opens at the last page or
 * the saved progress, and that position is saved back as the chapter's bookmark.
 */
package app.reading.binding;

import android.content.Context;
import android.view.View;

import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public class PaginationLayoutListener implements View.OnLayoutChangeListener {
    public final CellBookReadingActivity activity;
    public final int chapterIndex;
    public final String text;

    public PaginationLayoutListener(CellBookReadingActivity cellBookReadingActivity, int i, String str) {
        this.activity = cellBookReadingActivity;
        this.chapterIndex = i;
        this.text = str;
    }

    // Splits the chapter text into pages as measured by the test view and shows them in the pager.
    @Override
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // One run per chapter load: the setText calls below lay the test view out again.
        view.removeOnLayoutChangeListener(this);
        CellBookReadingActivity activity = this.activity;
        // Capacity is the byte length, not the character count. With the UTF-8 default charset,
        // non-ASCII text leaves unused slots holding zero characters up to the limit, which is
        // never reduced.
        activity.chapterBuffer = CharBuffer.allocate(this.text.getBytes().length);
        activity.pages = new ArrayList<>();
        try {
            byte[] bytes = this.text.getBytes();
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            InputStreamReader reader = new InputStreamReader(stream);
            new BufferedReader(reader).read(activity.chapterBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((Buffer) activity.chapterBuffer).position(0);
        int end = 0;
        while (activity.chapterBuffer.hasRemaining()) {
            ((Buffer) activity.chapterBuffer).position(end);
            // tvTest receives the text from the current position up to the limit, including any
            // zero-filled tail.
            activity.tvTest.setText(activity.chapterBuffer);
            int charNum = activity.tvTest.getCharNum();
            // Stopping when nothing fits prevents an endless loop, because end would never
            // advance.
            if (charNum == 0) {
                break;
            }
            // Example: pages of 400 and 380 characters move end from 0 to 400, then to 780.
            end += charNum;
            try {
                // remaining runs from the current position to the limit, and the page takes the
                // characters that fit, clamped to its length.
                String remaining = activity.chapterBuffer.toString();
                CharSequence page = remaining.subSequence(0, charNum > remaining.length() ? remaining.length() : charNum);
                byte[] bytes = page.toString().getBytes();
                // Skips pages that hold only zero bytes.
                for (byte b : bytes) {
                    // Such pages come from the zero-filled tail. For example, 3000 bytes of
                    // three-byte UTF-8 text read as 1000 characters leave 2000 zero slots.
                    if (b != 0) {
                        activity.pages.add(page.toString());
                        break;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        Context context = activity.context;
        List<String> pages = activity.pages;
        boolean nightMode = activity.nightMode;
        int textColor = nightMode ? R.color.readingTextColorDark : R.color.readingTextColor;
        int bgColor;
        if (nightMode) {
            bgColor = R.color.readingBgColorDark;
        } else {
            int bgStyle = activity.bgStyle;
            // Style 2, 3 or 4 picks the matching colour; any other value, including 1, uses
            // readingBgColor1. Night mode overrides all of them.
            bgColor = bgStyle != 2 ? bgStyle != 3 ? bgStyle != 4 ? R.color.readingBgColor1 : R.color.readingBgColor4 : R.color.readingBgColor3
                    : R.color.readingBgColor2;
        }
        int textSize = activity.textSize;
        // The adapter is stored on the activity and set on the pager in one step, replacing any
        // earlier one.
        CellBookReadingActivity.ReadingPagerAdapter pagerAdapter = activity.pagerAdapter = activity.new ReadingPagerAdapter(context, pages, textColor, bgColor, textSize);
        activity.pager.setAdapter(pagerAdapter);
        if (activity.openAtLastPage) {
            // Example: with 12 pages, progress becomes 11. The flag is then cleared so later loads
            // use the saved progress.
            long lastPage = activity.progress = activity.pages.size() - 1;
            activity.pager.setCurrentItem((int) lastPage);
            activity.openAtLastPage = false;
        } else {
            activity.pager.setCurrentItem((int) activity.progress);
        }
        // The bookmark is saved under this listener's chapterIndex, with progress narrowed to int.
        activity.bookmarks.save(activity.bookName, this.chapterIndex, (int) activity.progress);
        // The loading view is hidden only after the pager has its adapter and position.
        activity.viewLoading.setVisibility(View.GONE);
        activity.pager.setVisibility(View.VISIBLE);
    }
}
