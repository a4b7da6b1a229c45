package app.reading.binding;

import android.view.MotionEvent;
import android.view.View;

import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity;
import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity.ReadingPagerAdapter;

/**
 * Touch handler for reading pages. Down and up coordinates are stored on the activity.
 */
public class PageTouchListener implements View.OnTouchListener {
    public final ReadingPagerAdapter adapter;

    public PageTouchListener(ReadingPagerAdapter readingPagerAdapter) {
        this.adapter = readingPagerAdapter;
    }

    // Swipes turn pages (or chapters at the edges); taps and short moves toggle the controls.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // 0 is ACTION_DOWN and 1 is ACTION_UP. All other actions are consumed without effect.
        if (action != 0) {
            if (action == 1) {
                ReadingPagerAdapter readingPagerAdapter = this.adapter;
                readingPagerAdapter.activity.endX = motionEvent.getX();
                readingPagerAdapter = this.adapter;
                readingPagerAdapter.activity.endY = motionEvent.getY();
                readingPagerAdapter = this.adapter;
                // An up event at exactly the down point counts as a tap and toggles the controls.
                if (readingPagerAdapter.activity.endX != readingPagerAdapter.activity.startX || this.adapter.activity.endY != this.adapter.activity.startY) {
                    readingPagerAdapter = this.adapter;
                    float f = readingPagerAdapter.activity.endX;
                    readingPagerAdapter = this.adapter;
                    // A rightward move must exceed 50 px and a leftward one 100 px. Anything in
                    // between, including a purely vertical move, toggles the controls.
                    if (f - readingPagerAdapter.activity.startX > 50.0f) {
                        readingPagerAdapter = this.adapter;
                        // On the first page, a right swipe goes to the previous chapter instead of
                        // turning the page.
                        if (readingPagerAdapter.activity.pager.getCurrentItem() == 0) {
                            this.adapter.activity.goToPrevChapter(true);
                        } else {
                            readingPagerAdapter = this.adapter;
                            // progress is set first because both the pager call and the bookmark
                            // save read it.
                            readingPagerAdapter.activity.progress = readingPagerAdapter.activity.pager.getCurrentItem() - 1;
                            readingPagerAdapter = this.adapter;
                            readingPagerAdapter.activity.pager.setCurrentItem(Long.valueOf(readingPagerAdapter.activity.progress).intValue(), true);
                            readingPagerAdapter = this.adapter;
                            readingPagerAdapter.activity.bookmarks.save(readingPagerAdapter.activity.bookName, readingPagerAdapter.activity.chapterId, readingPagerAdapter.activity.progress);
                        }
                    } else {
                        readingPagerAdapter = this.adapter;
                        float f2 = readingPagerAdapter.activity.endX;
                        readingPagerAdapter = this.adapter;
                        if (f2 - readingPagerAdapter.activity.startX < -100.0f) {
                            readingPagerAdapter = this.adapter;
                            // When the current item equals getCount() minus one, a left swipe calls
                            // nextChapter instead of turning the page.
                            if (readingPagerAdapter.activity.pager.getCurrentItem() == this.adapter.activity.pager.getAdapter().getCount() - 1) {
                                this.adapter.activity.nextChapter();
                            } else {
                                readingPagerAdapter = this.adapter;
                                readingPagerAdapter.activity.progress = readingPagerAdapter.activity.pager.getCurrentItem() + 1;
                                readingPagerAdapter = this.adapter;
                                readingPagerAdapter.activity.pager.setCurrentItem(Long.valueOf(readingPagerAdapter.activity.progress).intValue(), true);
                                readingPagerAdapter = this.adapter;
                                readingPagerAdapter.activity.bookmarks.save(readingPagerAdapter.activity.bookName, readingPagerAdapter.activity.chapterId, readingPagerAdapter.activity.progress);
                                long page = this.adapter.activity.progress;
                                if (page > 0L) {
                                    // has no effect
                                    long remainder = page % 5L;
                                }
                            }
                        } else {
                            readingPagerAdapter = this.adapter;
                            CellBookReadingActivity.toggleControls(readingPagerAdapter.activity);
                        }
                    }
                } else {
                    readingPagerAdapter = this.adapter;
                    CellBookReadingActivity.toggleControls(readingPagerAdapter.activity);
                }
            }
        } else {
            ReadingPagerAdapter readingPagerAdapter2 = this.adapter;
            readingPagerAdapter2.activity.startX = motionEvent.getX();
            readingPagerAdapter2 = this.adapter;
            readingPagerAdapter2.activity.startY = motionEvent.getY();
        }
        // Returning true consumes every touch event, including the ones this handler ignores.
        return true;
    }
}
