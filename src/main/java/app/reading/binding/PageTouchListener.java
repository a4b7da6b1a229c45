/*
 * Turns touches on a reading page into navigation. On down it stores the start point on the
 * activity. On up it stores the end point and compares horizontal travel: more than 50 px to the
 * right goes back one page, and more than 100 px to the left goes forward. On the first or last
 * page, such a swipe moves to the neighbouring chapter instead. Any other up toggles the reading
 * controls, and each page turn saves the new position through the activity's bookmarks.
 */
package app.reading.binding;

import android.view.MotionEvent;
import android.view.View;

import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity;
import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity.ReadingPagerAdapter;

public class PageTouchListener implements View.OnTouchListener {
    /**
     * Reached through its activity field, which holds the start and end coordinates shared between
     * down and up events.
     */
    public final ReadingPagerAdapter adapter;

    public PageTouchListener(ReadingPagerAdapter readingPagerAdapter) {
        this.adapter = readingPagerAdapter;
    }

    // Swipes turn pages (or chapters at the edges); taps and short moves toggle the controls.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // All actions other than down and up are consumed without effect.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                ReadingPagerAdapter readingPagerAdapter = this.adapter;
                readingPagerAdapter.activity.endX = motionEvent.getX();
                readingPagerAdapter.activity.endY = motionEvent.getY();
                // A touch that ends exactly where it began is a tap and goes straight to toggling
                // the controls.
                if (readingPagerAdapter.activity.endX != readingPagerAdapter.activity.startX || this.adapter.activity.endY != this.adapter.activity.startY) {
                    // The thresholds differ by direction. A 60 px move right turns back, but a 60
                    // px move left (dx = -60) meets neither test and toggles the controls.
                    if (readingPagerAdapter.activity.endX - readingPagerAdapter.activity.startX > 50.0f) {
                        if (readingPagerAdapter.activity.pager.getCurrentItem() == 0) {
                            // On page 0 a right swipe leaves the chapter rather than setting
                            // progress to -1.
                            this.adapter.activity.goToPrevChapter(true);
                        } else {
                            // Example: on page 3, progress becomes 2, the pager animates there,
                            // and 2 is saved for the current book and chapterId.
                            readingPagerAdapter.activity.progress = readingPagerAdapter.activity.pager.getCurrentItem() - 1;
                            readingPagerAdapter.activity.pager.setCurrentItem((int) readingPagerAdapter.activity.progress, true);
                            readingPagerAdapter.activity.bookmarks.save(readingPagerAdapter.activity.bookName, readingPagerAdapter.activity.chapterId, readingPagerAdapter.activity.progress);
                        }
                    } else {
                        if (readingPagerAdapter.activity.endX - readingPagerAdapter.activity.startX < -100.0f) {
                            // When the current item equals getCount() minus one, a left swipe calls
                            // nextChapter instead of turning the page.
                            if (readingPagerAdapter.activity.pager.getCurrentItem() == this.adapter.activity.pager.getAdapter().getCount() - 1) {
                                this.adapter.activity.nextChapter();
                            } else {
                                // Example: on page 3 of 10, progress becomes 4 and is saved the
                                // same way as a backward turn.
                                readingPagerAdapter.activity.progress = readingPagerAdapter.activity.pager.getCurrentItem() + 1;
                                readingPagerAdapter.activity.pager.setCurrentItem((int) readingPagerAdapter.activity.progress, true);
                                readingPagerAdapter.activity.bookmarks.save(readingPagerAdapter.activity.bookName, readingPagerAdapter.activity.chapterId, readingPagerAdapter.activity.progress);
                            }
                        } else {
                            // Vertical travel is never tested, so a purely vertical drag toggles
                            // the controls.
                            CellBookReadingActivity.toggleControls(readingPagerAdapter.activity);
                        }
                    }
                } else {
                    CellBookReadingActivity.toggleControls(readingPagerAdapter.activity);
                }
            }
        } else {
            ReadingPagerAdapter readingPagerAdapter = this.adapter;
            readingPagerAdapter.activity.startX = motionEvent.getX();
            readingPagerAdapter.activity.startY = motionEvent.getY();
        }
        // Consuming every event keeps the pages themselves from receiving any touch.
        return true;
    }
}
