/*
 * Shows one chapter of a stored book as swipeable pages. onCreate reads the intent's book, chapter
 * and page, loads the reading settings and the catalog's chapter count, and starts a receiver for
 * the clock and battery. openChapter then reads the chapter's file, decides whether it is locked,
 * and hands its text to a layout listener on tvTest that paginates it. Chapter moves, theme
 * changes and night mode all go back through openChapter, and Bookmarks stores the shown page
 * through BookshelfStore.
 */
package com.ralrotro.cellbook.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.reading.binding.BaseNotchActivity;
import app.reading.binding.PageTouchListener;
import app.reading.binding.PaginationLayoutListener;
import app.reading.core.data.BookshelfStore;
import app.reading.core.prefs.SettingsPrefs;

import base.util.common.helper.Utils;

import butterknife.ButterKnife;

import com.cellbook.wdysgf.R;
import com.google.gson.Gson;
import com.ralrotro.cellbook.app.App;
import com.ralrotro.cellbook.bean.ChapterEntity;
import com.ralrotro.cellbook.model.CellBookChapter;
import com.ralrotro.cellbook.ui.view.BatteryView;
import com.ralrotro.cellbook.ui.view.ReadingPager;
import com.ralrotro.cellbook.ui.view.ReadingTextView;

import java.io.IOException;
import java.nio.CharBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Reads one chapter at a time in pages, with the reading settings, the clock and the battery level.
 * A VIP chapter that the purchases don't cover shows the pay guide instead of its text.
 */
public class CellBookReadingActivity extends BaseNotchActivity {
    public TextView tvTitle;
    public TextView tvTime;
    public ReadingTextView tvTest;
    public CheckBox cbAutoBrightness;
    public Toolbar toolbar;
    public View toolbarWrapper;
    public View statusbarBg;
    public ReadingPager pager;
    public BatteryView batteryView;
    public View mainView;
    public View controlsViewMain;
    public View controlsViewSettings;
    public ImageView buttonReadingNight;
    public TextView tvNight;
    public Button buttonFlipEffect0;
    public Button buttonFlipEffect1;
    public Button buttonFlipEffect2;
    public SeekBar sbScreenBrightness;
    public TextView tvFontSize;
    public ImageButton buttonBg1;
    public ImageButton buttonBg2;
    public ImageButton buttonBg3;
    public ImageButton buttonBg4;
    public TextView tvChapterName;
    public View viewLoading;
    public TextView tvProgress;
    public View payGuide;
    public View payLittleLayout;
    public View shareGuide;

    public Context context;
    public String bookName;
    /**
     * Id of the shown chapter; openChapter builds the chapter's file name from it, so it must be
     * set before each call.
     */
    public int chapterId;
    // The shown page of the chapter.
    public long progress;
    public int textSize;
    public int theme;
    public int bgStyle;
    public boolean nightMode;
    /**
     * Set by goToPrevChapter, and cleared by loadChapter when there is no previous chapter.
     */
    public boolean openAtLastPage;
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public CharBuffer chapterBuffer;
    /**
     * Page texts of the shown chapter; Bookmarks.save reads the saved page's text from here.
     */
    public List<String> pages;
    public ReadingPagerAdapter pagerAdapter;
    public final Bookmarks bookmarks = new Bookmarks();
    public ChapterEntity chapter;
    /**
     * Number of catalog entries; it stays 0 if the catalog file cannot be read.
     */
    private int chapterCount;
    private BookshelfStore store;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The level is turned into a percentage with integer division, e.g. level 45 of
                // scale 50 gives 45 * 100 / 50 = 90.
                batteryView.setPower(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            }
            // This runs for every broadcast, so the clock updates on each minute tick and on each
            // battery change.
            tvTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cellbook_reading);
        // bind runs before any view field is touched below.
        ButterKnife.bind(this);
        context = this;
        store = new BookshelfStore(this);
        bookName = getIntent().getStringExtra("book_name");
        // The catalog sends the id as an int, the bookmark list as a String.
        chapterId = Integer.parseInt(String.valueOf(getIntent().getExtras().get("chapter_id")));
        progress = getIntent().getLongExtra("progress", 0L);
        textSize = SettingsPrefs.getInt("reading_settings_text_size", 18);
        // Theme and background style start equal and applyTheme changes them together; style 1 is
        // the default.
        theme = bgStyle = SettingsPrefs.getInt("reading_settings_theme", 1);
        nightMode = SettingsPrefs.getBoolean("reading_settings_night_mode", false);
        tvTitle.setText(bookName);
        tvFontSize.setText(String.valueOf(textSize));
        // This also writes the effect back to the settings and selects its button.
        applyFlipEffect(SettingsPrefs.getInt("reading_settings_flip_effect", 0));
        sbScreenBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // A slider value of 0 is raised to 1, so the window gets at least 0.01 brightness
                // and never a negative value, which would hand control back to the system; 50
                // gives 0.5.
                Utils.setBrightness(CellBookReadingActivity.this, Math.max(value, 1) / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        try {
            // The catalog is a JSON array stored as "." + bookName + "_catalog"; only its length
            // is kept, for the VIP check in openChapter.
            chapterCount = new Gson().fromJson(Utils.readString(openFileInput("." + bookName + "_catalog")),
                    CellBookChapter[].class).length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Battery-changed is a sticky broadcast, so registering delivers the current level at
        // once.
        registerReceiver(statusReceiver, filter);
        tvTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
        // This runs last because it needs chapterCount and the bound views set above.
        openChapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Night mode dims the window to 0.1; otherwise -1 hands brightness back to the system and
        // drops the slider's value.
        Utils.setBrightness(this, SettingsPrefs.getBoolean("reading_settings_night_mode", false) ? 0.1f : -1f);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    // Loads chapterId's file and paginates it at progress once tvTest is laid out.
    public void openChapter() {
        try {
            // The file name joins book and id, e.g. book Tide, chapter 3 reads ".Tide_3"; if the
            // read fails the method returns and the views keep the previous chapter.
            chapter = new Gson().fromJson(Utils.readString(openFileInput("." + bookName + "_" + chapterId)),
                    ChapterEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        CellBookChapter now = chapter.getNowChapter();
        tvChapterName.setText(now.getTitle());
        // A VIP chapter is locked unless vipChapterLoaded accepts its id with the catalog size and
        // the current purchases; purchases that have not loaded yet arrive as null.
        boolean locked = now.is_vip() && !CellBookChapterActivity.ChapterAdapter.vipChapterLoaded(chapterId,
                chapterCount, ((App) getApplication()).getBillingClientLifecycle().purchases.getValue());
        payGuide.setVisibility(locked ? View.VISIBLE : View.GONE);
        viewLoading.setVisibility(View.VISIBLE);
        tvTest.setTextSize(textSize);
        // A locked chapter paginates empty text, so only the pay guide carries content; pagination
        // waits for tvTest's layout, which requestLayout triggers.
        tvTest.addOnLayoutChangeListener(new PaginationLayoutListener(this, chapterId, locked ? "" : chapter.getContent()));
        tvTest.requestLayout();
    }

    // Opens the next chapter, or the previous one; at the book's ends nothing opens.
    public void loadChapter(boolean next) {
        CellBookChapter target = next ? chapter.getNextChapter() : chapter.getPrevChapter();
        // At either end of the book the chapter stays, and the last-page request is dropped.
        if (target == null) {
            openAtLastPage = false;
            return;
        }
        // chapterId changes before openChapter because that method reads it to pick the file.
        chapterId = target.getId();
        openChapter();
    }

    public void nextChapter() {
        // The page resets only when a next chapter exists, so at the last chapter the position is
        // kept.
        if (chapter.getNextChapter() != null) {
            progress = 0;
        }
        loadChapter(true);
    }

    public void goToPrevChapter(boolean atLastPage) {
        openAtLastPage = atLastPage;
        loadChapter(false);
    }

    public static void toggleControls(CellBookReadingActivity activity) {
        // The toolbar's state decides for all three views, so they show and hide together; the
        // settings panel is hidden either way.
        int visibility = activity.toolbarWrapper.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        activity.toolbarWrapper.setVisibility(visibility);
        activity.statusbarBg.setVisibility(visibility);
        activity.controlsViewMain.setVisibility(visibility);
        activity.controlsViewSettings.setVisibility(View.GONE);
    }

    public void applyThemeOne() {
        applyTheme(1);
    }

    public void applyThemeTwo() {
        applyTheme(2);
    }

    public void applyThemeThree() {
        applyTheme(3);
    }

    public void applyThemeFour() {
        applyTheme(4);
    }

    // Stores the background and shows the chapter again in its colours.
    private void applyTheme(int style) {
        // The theme is persisted, then openChapter reloads and paginates the chapter again so the
        // pages are built in the new colours.
        theme = bgStyle = style;
        SettingsPrefs.putInt("reading_settings_theme", style);
        openChapter();
    }

    public void applyNightMode() {
        // Stored so that onResume dims the window again when the screen returns.
        nightMode = true;
        SettingsPrefs.putBoolean("reading_settings_night_mode", true);
        Utils.setBrightness(this, 0.1f);
        openChapter();
    }

    public void onFlipEffect0Click() {
        applyFlipEffect(0);
    }

    public void onFlipEffect1Click() {
        applyFlipEffect(1);
    }

    public void onFlipEffect2Click() {
        applyFlipEffect(2);
    }

    private void applyFlipEffect(int effect) {
        SettingsPrefs.putInt("reading_settings_flip_effect", effect);
        pager.setFlipEffect(effect);
        // Exactly one button is selected for effects 0 to 2; any other value selects none.
        buttonFlipEffect0.setSelected(effect == 0);
        buttonFlipEffect1.setSelected(effect == 1);
        buttonFlipEffect2.setSelected(effect == 2);
    }

    // Sets the system's automatic brightness to the check box, once the user lets the app write
    // settings; until then it asks for that permission.
    public void requestWriteSettings(int requestCode) {
        // canWrite is false until the user grants the write-settings permission on the screen
        // opened below; requestCode lets the result be told apart.
        if (Settings.System.canWrite(this)) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    cbAutoBrightness.isChecked() ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())), requestCode);
        }
    }

    /** Saves a shown page as the reading position and a bookmark, with the page's text. */
    public class Bookmarks {
        public void save(String book, int chapter, long page) {
            // Out-of-range pages save empty text, e.g. with 5 pages, page 5 or page -1 stores "".
            store.save(book, chapter, page, page >= 0 && page < pages.size() ? pages.get((int) page) : "");
        }
    }

    /** One text view a page, in the chosen colours and size; every page turns through PageTouchListener. */
    public class ReadingPagerAdapter extends PagerAdapter {
        public final CellBookReadingActivity activity = CellBookReadingActivity.this;
        private final Context pageContext;
        private final List<String> pageTexts;
        /**
         * textColor is a colour resource id that is resolved for each page; bgColor is a resource
         * set as the background.
         */
        private final int textColor;
        private final int bgColor;
        private final int pageTextSize;

        public ReadingPagerAdapter(Context context, List<String> pages, int textColor, int bgColor, int textSize) {
            this.pageContext = context;
            this.pageTexts = pages;
            this.textColor = textColor;
            this.bgColor = bgColor;
            this.pageTextSize = textSize;
        }

        @Override
        public int getCount() {
            return pageTexts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own TextView, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(pageContext);
            page.setText(pageTexts.get(position));
            page.setTextColor(ContextCompat.getColor(pageContext, textColor));
            page.setBackgroundResource(bgColor);
            page.setTextSize(pageTextSize);
            // Padding is copied from tvTest, the view whose layout drives pagination, so each page
            // wraps text the same way.
            page.setPadding(tvTest.getPaddingLeft(), tvTest.getPaddingTop(), tvTest.getPaddingRight(),
                    tvTest.getPaddingBottom());
            page.setOnTouchListener(new PageTouchListener(this));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Shows the 1-based page and the page count, e.g. position 0 of 12 pages shows 1/12.
            tvProgress.setText(String.format("%d/%d", position + 1, getCount()));
        }
    }
}
