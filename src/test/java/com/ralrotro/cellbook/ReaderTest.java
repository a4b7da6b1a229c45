/*
 * Robolectric tests of the reading screen. They run with native graphics, so text is measured and
 * drawn with real sizes and pixels. A reader is opened in one of two ways. One is the info
 * screen's Read button, the user's path. The other is direct, with a chapter id given as an int or
 * a String, matching what catalog rows and bookmarks pass. Page turns are real touch swipes on the
 * page view. Checks read the activity's pages, pager, the settings prefs, the bookshelf store or
 * the window attributes after the main looper has run. Settings written by one reader are checked
 * by starting a second reader from the first one's intent.
 */
package com.ralrotro.cellbook;

import static com.ralrotro.cellbook.FirstRun.BOOK;
import static com.ralrotro.cellbook.FirstRun.click;
import static com.ralrotro.cellbook.FirstRun.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.reading.core.data.BookshelfStore;
import app.reading.core.prefs.SettingsPrefs;

import com.cellbook.wdysgf.R;
import com.google.gson.Gson;
import com.ralrotro.cellbook.app.App;
import com.ralrotro.cellbook.bean.ChapterEntity;
import com.ralrotro.cellbook.ui.activity.CellBookChapterActivity;
import com.ralrotro.cellbook.ui.activity.CellBookInfoActivity;
import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity;

import base.util.common.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    // Opens the reader from the info screen's Read button, as a user does.
    static CellBookReadingActivity readFromInfo() throws Exception {
        CellBookInfoActivity info = FirstRun.launch();
        // The Read click records the reader's intent instead of starting it, so the intent is
        // taken from the shadow and built here with the chapter and progress the info screen
        // chose.
        click(info.findViewById(R.id.button_read));
        return start(shadowOf(info).getNextStartedActivity());
    }

    static CellBookReadingActivity start(Intent intent) {
        // The reader is built through resume, and the looper is idled so that pagination, which is
        // driven from a layout pass, has filled pages before anything is asserted.
        CellBookReadingActivity activity = Robolectric.buildActivity(CellBookReadingActivity.class, intent).setup().get();
        FirstRun.idle();
        return activity;
    }

    static CellBookReadingActivity openChapter(Object chapterId) throws Exception {
        FirstRun.launch();
        Intent intent = new Intent(App.instance, CellBookReadingActivity.class).putExtra("book_name", BOOK)
                .putExtra("progress", 0L);
        // chapter_id is put as a String or an Integer, as given, and progress 0 opens the first
        // page.
        return start(chapterId instanceof String ? intent.putExtra("chapter_id", (String) chapterId)
                : intent.putExtra("chapter_id", (Integer) chapterId));
    }

    private static TextView page(CellBookReadingActivity activity) {
        // The pager's first child, which the swipes and colour checks use as the page.
        return (TextView) activity.pager.getChildAt(0);
    }

    // The colour a button draws at its left edge, where its text does not reach.
    private static int drawnColor(View button) {
        // The button is drawn into an ARGB bitmap of its own size and sampled at x 2 halfway down.
        // This lets a selected and an unselected background be compared as pixels.
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, button.getHeight() / 2);
    }

    private static void swipeLeft(CellBookReadingActivity activity) {
        // A 200-pixel drag from x 300 to x 100 at y 100, which turns one page forward.
        swipe(page(activity), 300, 100, 100);
    }

    private static void swipeRight(CellBookReadingActivity activity) {
        // The mirror drag, which turns one page back.
        swipe(page(activity), 100, 300, 100);
    }

    private static int background(CellBookReadingActivity activity) {
        // The page background is a ColorDrawable, so its colour can be compared directly with the
        // colour resources.
        return ((ColorDrawable) page(activity).getBackground()).getColor();
    }

    @Test
    public void readerShowsTheChapterInPagesWithTitleProgressClockAndBattery() throws Exception {
        CellBookReadingActivity activity = readFromInfo();
        assertEquals(BOOK, activity.tvTitle.getText().toString());
        assertEquals("第1章 初春", activity.tvChapterName.getText().toString());
        assertTrue(activity.pages.size() > 1);
        // The adapter has one item per page, and the progress text reads current/total, which is
        // 1/N on the first page.
        assertEquals(activity.pages.size(), activity.pager.getAdapter().getCount());
        assertEquals("1/" + activity.pages.size(), activity.tvProgress.getText().toString());
        assertTrue(activity.tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.GONE, activity.viewLoading.getVisibility());

        // Level 40 on a scale of 50 shows as 80, that is 40 × 100 / 50.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        FirstRun.idle();
        assertEquals(80, activity.batteryView.getPower());
    }

    @Test
    public void pagesCoverTheWholeChapterWithoutRepeatingText() throws Exception {
        CellBookReadingActivity activity = openChapter("0");
        ChapterEntity chapter = new Gson().fromJson(Utils.readString(activity.openFileInput("." + BOOK + "_0")),
                ChapterEntity.class);
        StringBuilder joined = new StringBuilder();
        for (String page : activity.pages) {
            // \0 characters are removed before joining. The pages joined in order then equal the
            // chapter content exactly, and a set of the pages is as large as the list, so no page
            // string appears twice.
            joined.append(page.replace("\0", ""));
        }
        assertEquals(chapter.getContent(), joined.toString());
        assertEquals(activity.pages.size(), new HashSet<>(activity.pages).size());
    }

    @Test
    public void unpaidVipChapterShowsThePayGuideAndNoText() throws Exception {
        // Chapter 5 is VIP. Unpaid, the reader shows the pay guide and builds no pages.
        CellBookReadingActivity locked = openChapter(5);
        assertEquals(View.VISIBLE, locked.payGuide.getVisibility());
        assertEquals(0, locked.pages.size());

        App.instance.getBillingClientLifecycle().purchases.setValue(
                Collections.singletonList(CatalogTest.purchase("book_p100", false)));
        // After a purchased book_p100, a reader started from the same intent hides the guide and
        // paginates the chapter.
        CellBookReadingActivity paid = start(locked.getIntent());
        assertEquals(View.GONE, paid.payGuide.getVisibility());
        assertTrue(paid.pages.size() > 0);
    }

    @Test
    public void swipesTurnPagesAndChaptersAndSaveThePosition() throws Exception {
        CellBookReadingActivity activity = readFromInfo();
        swipeLeft(activity);
        assertEquals(1, activity.pager.getCurrentItem());
        // Every page turn saves the position, so one forward swipe leaves progress 1 on the shelf.
        assertEquals(1L, new BookshelfStore(activity).getBookshelves().get(0).getProgress());

        while (activity.pager.getCurrentItem() < activity.pages.size() - 1) {
            swipeLeft(activity);
        }
        // A forward swipe on the last page opens chapter 1 at page 0 and saves chapter 1 to the
        // shelf.
        swipeLeft(activity);
        assertEquals(1, activity.chapterId);
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(1, new BookshelfStore(activity).getBookshelves().get(0).getChapterId());

        // A back swipe on page 0 of chapter 1 returns to chapter 0 at its last page.
        swipeRight(activity);
        assertEquals(0, activity.chapterId);
        assertEquals(activity.pages.size() - 1, activity.pager.getCurrentItem());
        while (activity.pager.getCurrentItem() > 0) {
            swipeRight(activity);
        }
        // On the first page of chapter 0 a back swipe has nowhere to go and changes nothing.
        swipeRight(activity);
        assertEquals(0, activity.chapterId);
        assertEquals(0, activity.pager.getCurrentItem());

        // A touch that goes up at the same x where it went down counts as a tap. It shows the main
        // controls, and a second tap hides them.
        swipe(page(activity), 100, 100, 100);
        assertEquals(View.VISIBLE, activity.controlsViewMain.getVisibility());
        swipe(page(activity), 100, 100, 100);
        assertEquals(View.GONE, activity.controlsViewMain.getVisibility());
    }

    @Test
    public void chapterButtonsOpenTheNextAndPreviousChapterAtTheirStart() throws Exception {
        CellBookReadingActivity activity = readFromInfo();
        swipeLeft(activity);
        // Next and previous open their chapter at page 0 even when the current page is not 0.
        click(activity.findViewById(R.id.button_reading_next));
        assertEquals(1, activity.chapterId);
        assertEquals(0, activity.pager.getCurrentItem());
        click(activity.findViewById(R.id.button_reading_prev));
        assertEquals(0, activity.chapterId);
        assertEquals(0, activity.pager.getCurrentItem());

        // Previous on chapter 0, and next on chapter 11, the last of 12, leave the chapter
        // unchanged.
        click(activity.findViewById(R.id.button_reading_prev));
        assertEquals(0, activity.chapterId);
        CellBookReadingActivity last = openChapter(11);
        click(last.findViewById(R.id.button_reading_next));
        assertEquals(11, last.chapterId);
    }

    @Test
    public void fontSizeStepsByTwoBetween12And24AndIsUsedForThePages() throws Exception {
        CellBookReadingActivity activity = readFromInfo();
        for (int i = 0; i < 4; i++) {
            // Four plus clicks end at 24, the upper bound, and the size is saved under
            // reading_settings_text_size.
            click(activity.findViewById(R.id.button_font_size_plus));
        }
        assertEquals("24", activity.tvFontSize.getText().toString());
        assertEquals(24, SettingsPrefs.getInt("reading_settings_text_size", 0));
        // The text size is checked after the next chapter opens, so those pages are built at 24.
        click(activity.findViewById(R.id.button_reading_next));
        assertEquals(24f, page(activity).getTextSize(), 0.01f);

        // From 24, six steps of 2 reach 12. The seventh minus click is ignored at the lower bound.
        for (int i = 0; i < 7; i++) {
            click(activity.findViewById(R.id.button_font_size_minus));
        }
        assertEquals("12", activity.tvFontSize.getText().toString());
        assertEquals(12, SettingsPrefs.getInt("reading_settings_text_size", 0));
        // A new reader reads the saved size back from the prefs.
        assertEquals(12, start(activity.getIntent()).textSize);
    }

    @Test
    public void backgroundsAndNightModeColourThePagesAndOtherScreensFollow() throws Exception {
        CellBookReadingActivity activity = readFromInfo();
        // Background 2 is saved as theme 2 and colours the page with readingBgColor2.
        click(activity.buttonBg2);
        assertEquals(2, SettingsPrefs.getInt("reading_settings_theme", 0));
        assertEquals(ContextCompat.getColor(activity, R.color.readingBgColor2), background(activity));

        // Night mode sets window brightness to 0.1 and the dark background. A catalog opened
        // afterwards starts at the same 0.1 brightness.
        click(activity.findViewById(R.id.ll_reading_night));
        assertTrue(SettingsPrefs.getBoolean("reading_settings_night_mode", false));
        assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(ContextCompat.getColor(activity, R.color.readingBgColorDark), background(activity));
        CellBookChapterActivity catalog = CatalogTest.open(BOOK, true);
        assertEquals(0.1f, catalog.getWindow().getAttributes().screenBrightness, 0.001f);

        // Leaving night mode restores brightness -1, the window's no-override value, along with
        // background 2, the one chosen before.
        click(activity.findViewById(R.id.ll_reading_night));
        assertFalse(SettingsPrefs.getBoolean("reading_settings_night_mode", true));
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(ContextCompat.getColor(activity, R.color.readingBgColor2), background(activity));
    }

    @Test
    public void flipEffectsBrightnessAndAutoBrightness() throws Exception {
        CellBookReadingActivity activity = readFromInfo();
        click(activity.findViewById(R.id.ll_reading_setting));
        // Effect 1 is saved and its button selected. It draws in a different colour from effect 0,
        // while effects 0 and 2 draw alike as both unselected. A new reader gives its pager effect
        // 1 from the prefs.
        click(activity.buttonFlipEffect1);
        assertEquals(1, SettingsPrefs.getInt("reading_settings_flip_effect", 0));
        assertTrue(activity.buttonFlipEffect1.isSelected());
        assertFalse(activity.buttonFlipEffect0.isSelected());
        assertNotEquals(drawnColor(activity.buttonFlipEffect0), drawnColor(activity.buttonFlipEffect1));
        assertEquals(drawnColor(activity.buttonFlipEffect0), drawnColor(activity.buttonFlipEffect2));
        assertEquals(1, start(activity.getIntent()).pager.flipEffect);

        // Seek bar progress 50 gives window brightness 0.5, so brightness is progress / 100 here.
        activity.sbScreenBrightness.setProgress(50);
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS refused through app ops, ticking auto brightness asks for the
        // manage-write-settings screen with a request for a result.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        activity.cbAutoBrightness.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        // Once the permission is allowed, the next click writes the system brightness mode, and
        // here that mode reads back as manual.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        activity.cbAutoBrightness.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void settingsPanelChapterListAndShareGuide() throws Exception {
        CellBookReadingActivity activity = readFromInfo();
        // Settings swaps the main control panel for the settings panel.
        click(activity.findViewById(R.id.ll_reading_setting));
        assertEquals(View.VISIBLE, activity.controlsViewSettings.getVisibility());
        assertEquals(View.GONE, activity.controlsViewMain.getVisibility());

        // The menu entry opens the catalog for this book with the bookmark tab enabled.
        click(activity.findViewById(R.id.ll_reading_menu));
        Intent catalog = shadowOf(activity).getNextStartedActivity();
        assertEquals(CellBookChapterActivity.class.getName(), catalog.getComponent().getClassName());
        assertTrue(catalog.getBooleanExtra("need_bookmark", false));
        assertEquals(BOOK, catalog.getStringExtra("book_name"));

        // Share starts a chooser and leaves the share guide hidden. A guide shown by hand is
        // hidden again by the close button.
        click(activity.findViewById(R.id.button_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.shareGuide.getVisibility());
        activity.shareGuide.setVisibility(View.VISIBLE);
        click(activity.findViewById(R.id.button_close));
        assertEquals(View.GONE, activity.shareGuide.getVisibility());
    }
}
