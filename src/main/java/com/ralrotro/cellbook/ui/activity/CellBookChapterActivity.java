/*
 * Shows a book's chapter catalog and its saved bookmarks in two switchable lists, and marks VIP
 * chapters as open or locked from Play Billing purchases. onCreate first wires the billing
 * observers, then inflates and binds the layout. It then loads the catalog from a private JSON
 * file and up to nine bookmarks from SQLite, and attaches an adapter for each list. Tapping a
 * chapter or a bookmark opens CellBookReadingActivity with the book name, a chapter id and a
 * progress offset. Purchase updates from the shared BillingClientLifecycle refresh the pay panels,
 * and each VIP chapter row asks vipChapterLoaded whether its lock shows as open.
 */
package com.ralrotro.cellbook.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reading.core.data.BookshelfStore;
import app.reading.core.databinding.ActivityCellbookChapterBinding;
import app.reading.core.prefs.SettingsPrefs;
import app.reading.core.ui.viewmodel.BillingViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.util.common.helper.Utils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cellbook.wdysgf.R;
import com.google.gson.Gson;
import com.ralrotro.cellbook.app.App;
import com.ralrotro.cellbook.billing.BillingClientLifecycle;
import com.ralrotro.cellbook.model.Bookmark;
import com.ralrotro.cellbook.model.CellBookChapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CellBookChapterActivity extends AppCompatActivity {

    @BindView(R.id.ll_tab) public LinearLayout llTab;
    @BindView(R.id.rl_chapter) public RelativeLayout rlChapter;
    @BindView(R.id.rv_chapter) public RecyclerView rvChapter;
    @BindView(R.id.rl_bookmark) public RelativeLayout rlBookmark;
    @BindView(R.id.rv_bookmark) public RecyclerView rvBookmark;
    @BindView(R.id.button_order) public ImageButton buttonOrder;
    @BindView(R.id.tv_count) public TextView tvCount;
    @BindView(R.id.tv_chapter) public TextView tvChapter;
    @BindView(R.id.tv_bookmark) public TextView tvBookmark;
    @BindView(R.id.toolbar_title) public TextView toolbarTitle;
    @BindView(R.id.pay_all_layout) public View payAllLayout;
    @BindView(R.id.payed_all_layout) public View payedAllLayout;
    @BindView(R.id.pay_little_layout) public View payLittleLayout;
    @BindView(R.id.pay_guide) public View payGuide;
    @BindView(R.id.share_guide) public View shareGuide;

    public ChapterAdapter     chapterAdapter;
    public BookmarkAdapter    bookmarkAdapter;
    public LinearLayoutManager layoutManager;

    public String bookName;

    public boolean needBookmark;

    public int sortOrder = 1;

    public static final String TAG = CellBookChapterActivity.class.getSimpleName();

    public BookshelfStore dbHelper;

    public View bookmarkEmptyView;
    public View chapterEmptyView;

    /**
     * Stays null if the catalog file cannot be read or parsed; otherwise it is a fixed-size list
     * backed by the parsed array.
     */
    public List<CellBookChapter> chapters;
    /**
     * Newest first, at most nine entries, loaded once in onCreate and not reloaded on resume.
     */
    public List<Bookmark>        bookmarks;

    /**
     * Application-wide billing object; its purchases LiveData feeds both updatePayViews and the
     * per-row lock check.
     */
    public BillingClientLifecycle billingLifecycle;

    public BillingViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            viewModel = new ViewModelProvider(this)
                .get(BillingViewModel.class);

        // 设置计费库事件监听
        billingLifecycle = ((App) getApplication()).getBillingClientLifecycle();
        // The billing object receives this activity's lifecycle events, and the LiveData observers
        // below are removed automatically once the activity is destroyed.
        getLifecycle().addObserver(billingLifecycle);
        billingLifecycle.purchaseUpdateEvent.observe(this, new Observer() {
            @Override
            public void onChanged(Object t) {
                // Each update carries a list of purchases. Only purchases in the PURCHASED state
                // that are not yet acknowledged are acknowledged by token; purchases in any other
                // state are left alone.
                for (Purchase purchase : (List<Purchase>) t) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            // Acknowledge the purchase if it hasn't already been acknowledged.
                            billingLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                }
                // Runs after every update, even one with no purchased items, so the pay panels
                // follow the latest list.
                updatePayViews();
            }
        });
        viewModel.buyEvent.observe(this, new Observer() {
            @Override
            public void onChanged(Object t) {
                SkuDetails details = (SkuDetails) t;
                // A null value is ignored; otherwise the Play purchase screen is launched over
                // this activity.
                if (details != null) {

                    billingLifecycle.launchBillingFlow(
                            CellBookChapterActivity.this, details
                    );
                }
            }
        });
        viewModel.ownedSkuEvent.observe(this, new Observer() {
            @Override
            public void onChanged(Object t) {
                // Maps an already-owned product id to a toast; any other id is ignored.
                switch ((String) t) {
                    case "book_p30":
                        Utils.showToast(R.string.has_own_basic);
                        break;
                    case "book_p100":
                        Utils.showToast(R.string.has_own_premium);
                        break;
                    default:
                }
            }
        });

        // 设置界面布局
        ActivityCellbookChapterBinding binding = ActivityCellbookChapterBinding.inflate(getLayoutInflater(), R.layout.activity_cellbook_chapter, null, false);
        // Giving the binding this activity as lifecycle owner lets LiveData-bound expressions in
        // the layout update while the activity is active.
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        setContentView(binding.getRoot());

        // Must come after setContentView, because the @BindView fields are looked up in the layout
        // just set; before this line they are null.
        ButterKnife.bind(this);

        // 书签存储数据库
        dbHelper = new BookshelfStore(this);

        // book_name keys both the catalog file and the bookmark query; need_bookmark decides
        // whether the tab bar is shown.
        bookName = getIntent().getStringExtra("book_name");
        needBookmark = getIntent().getBooleanExtra("need_bookmark", false);

            // Both empty views use rvBookmark's parent only to resolve layout parameters and are
            // not attached here.
            bookmarkEmptyView = getLayoutInflater().inflate(R.layout.view_bookmark_empty, (ViewGroup) rvBookmark.getParent(), false);
            chapterEmptyView = getLayoutInflater().inflate(R.layout.view_chapter_empty, (ViewGroup) rvBookmark.getParent(), false);
        // Setting even an empty listener makes the view clickable, so taps on it are consumed and
        // do not reach views beneath it.
        chapterEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        try{
            // The catalog comes from a hidden private file named after the book; for example, book
            // "Moon" reads ".Moon_catalog". The file must hold a JSON array of chapter objects.
            String catalog = Utils.readString(openFileInput("." + bookName + "_catalog"));
            Gson gson = new Gson();
            CellBookChapter[] chaptersArray = gson.fromJson(catalog, CellBookChapter[].class);
            chapters = Arrays.asList(chaptersArray);
        } catch (Exception e) {
            // Any read or parse failure only logs the trace, leaving chapters null so the count
            // text below is skipped.
            e.printStackTrace();
        }

        // 更新付费界面
        billingLifecycle = ((App)getApplication()).getBillingClientLifecycle();
        // Sets the pay panels from the purchases already known when the screen opens, before any
        // update event arrives.
        updatePayViews();

        // 设置目录列表
        if (chapters != null) {
            // For example, 40 chapters show as 共40章.
            tvCount.setText(String.format("共%s章", chapters.size()));
        }
        chapterAdapter = new ChapterAdapter(chapters);
        // 设置空列表布局
        chapterAdapter.g = false;
        chapterAdapter.h = false;
        chapterAdapter.n = chapterEmptyView;
        if (chapterAdapter.o == null) {
            chapterAdapter.o = chapterEmptyView;
        }
        chapterAdapter.e = true;
        rvChapter.setAdapter(chapterAdapter);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvChapter.setLayoutManager(layoutManager);
        rvChapter.addOnItemTouchListener(new d.b.a.a.a.d.a_2() {
            @Override public void g(d.b.a.a.a.a_2 adapter, View view, int position) {
                // The bounds check ignores taps at positions outside the catalog, such as a
                // negative position.
                if (position >= 0 && chapters.size() > position) {
                    CellBookChapter chapter = chapters.get(position);
                    Intent intent = new Intent(getBaseContext(), CellBookReadingActivity.class);
                    intent.putExtra("from", "chapterRead");
                    intent.putExtra("chapter_id", chapter.getId());
                    intent.putExtra("book_name", bookName);
                    // A progress of 0 opens the chapter from its start. is_vip and is_read travel
                    // as the strings "true" or "false", and is_read carries the chapter's lock
                    // flag.
                    intent.putExtra("progress", 0L);
                    intent.putExtra("is_vip", String.valueOf(chapter.is_vip()));
                    intent.putExtra("is_read", String.valueOf(chapter.is_lock()));
                    startActivity(intent);
                }
            }
        });

        // 设置书签列表，最多读取9条
        ArrayList<Bookmark> bookmarkList = new ArrayList<>();
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM bookmark WHERE book_name = ? ORDER BY time DESC",
                new String[]{String.valueOf(bookName)});
        if (cursor != null) {
            cursor.moveToFirst();
            // Rows arrive newest first. The loop stops after nine rows, or sooner when fewer
            // exist, and an empty result adds nothing.
            for (int i = 0; i < cursor.getCount() && i < 9; i++) {
                // Column positions are fixed: 1 is the book id, 2 the content, 3 the chapter id, 4
                // the progress and 5 the time; column 0 is not read. Any change to the bookmark
                // table's column order must be mirrored here.
                bookmarkList.add(new Bookmark(cursor.getString(1), cursor.getString(3), cursor.getLong(4), cursor.getString(2),
                        cursor.getString(5)));
                cursor.moveToNext();
            }
            cursor.close();
        }
        // The database is closed once the rows are copied into Bookmark objects, so nothing below
        // depends on the cursor.
        readableDatabase.close();
        bookmarks = bookmarkList;
        bookmarkAdapter = new BookmarkAdapter(bookmarks);
        bookmarkAdapter.g = false;
        bookmarkAdapter.h = false;
        bookmarkAdapter.n = bookmarkEmptyView;
        if (bookmarkAdapter.o == null) {
            bookmarkAdapter.o = bookmarkEmptyView;
        }
        bookmarkAdapter.e = true;
        rvBookmark.setAdapter(bookmarkAdapter);
        rvBookmark.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvBookmark.addOnItemTouchListener(new d.b.a.a.a.d.a_2() {
            @Override
            public void g(d.b.a.a.a.a_2 adapter, View view, int position) {
                Bookmark bookmark = (Bookmark)adapter.s.get(position);
                Intent intent = new Intent(getBaseContext(), CellBookReadingActivity.class);
                intent.putExtra("from", "chapterRead");
                intent.putExtra("chapter_id", bookmark.getChapterId());
                // Unlike a chapter tap, the stored progress is sent, so the reader resumes at the
                // bookmarked spot.
                intent.putExtra("progress", bookmark.getProgress());
                intent.putExtra("book_name", bookName);
                startActivity(intent);
            }
        });

        toolbarTitle.setText(bookName);

        // Always opens on the chapter list; the tab bar appears only when the need_bookmark extra
        // was true.
        switchTab(needBookmark, 0);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        // Reads the night-mode setting on every resume, so a change made elsewhere applies on
        // return: 0.1 when night mode is on, -1 otherwise.
        Utils.setBrightness(this, SettingsPrefs.getBoolean("reading_settings_night_mode", false) ? 0.1f : -1f);
    }

    /**
     * 下方Tab切换展示
     * @param changeBar 是否显示Tab栏
     * @param position  展示列表序号
     */
    public final void switchTab(boolean changeBar, int position) {
        // changeBar only toggles the tab bar; which list shows depends on position alone, with 0
        // for chapters and 1 for bookmarks. Any other position leaves the lists, colours and sort
        // button as they were.
        if (changeBar) {
            llTab.setVisibility(View.VISIBLE);
            switch (position) {
                case 0 :
                    rlChapter.setVisibility(View.VISIBLE);
                    rlBookmark.setVisibility(View.GONE);
                    tvChapter.setTextColor(Color.parseColor("#0084FF"));
                    tvBookmark.setTextColor(Color.parseColor("#A9A9A9"));
                    // The sort button is visible only together with the chapter list.
                    buttonOrder.setVisibility(View.VISIBLE);
                    break;
                case 1 :
                    rlChapter.setVisibility(View.GONE);
                    rlBookmark.setVisibility(View.VISIBLE);
                    tvChapter.setTextColor(Color.parseColor("#A9A9A9"));
                    tvBookmark.setTextColor(Color.parseColor("#0084FF"));
                    buttonOrder.setVisibility(View.GONE);
            }
        } else {
            llTab.setVisibility(View.GONE);
            switch (position) {
                case 0 :
                    rlChapter.setVisibility(View.VISIBLE);
                    rlBookmark.setVisibility(View.GONE);
                    tvChapter.setTextColor(Color.parseColor("#0084FF"));
                    tvBookmark.setTextColor(Color.parseColor("#A9A9A9"));
                    buttonOrder.setVisibility(View.VISIBLE);
                    break;
                case 1 :
                    rlChapter.setVisibility(View.GONE);
                    rlBookmark.setVisibility(View.VISIBLE);
                    tvChapter.setTextColor(Color.parseColor("#A9A9A9"));
                    tvBookmark.setTextColor(Color.parseColor("#0084FF"));
                    buttonOrder.setVisibility(View.GONE);
            }
        }
    }

    public final void updatePayViews() {
        // Looks only at product ids. book_p30 hides the small pay panel; book_p100 hides both pay
        // panels and shows the paid panel. Panels are only changed in that direction here, so a
        // null list leaves the layout as it was.
        List<Purchase> purchases = billingLifecycle.purchases.getValue();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains("book_p30")) {
                    payLittleLayout.setVisibility(View.GONE);
                }
                if (purchase.getSkus().contains("book_p100")) {
                    payLittleLayout.setVisibility(View.GONE);
                    payAllLayout.setVisibility(View.GONE);
                    payedAllLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** 章节列表适配 */
    public class ChapterAdapter extends d.b.a.a.a.a_2 {
        public ChapterAdapter(List<CellBookChapter> data) {
            super(R.layout.item_chapter, data);
        }

        /**
         * The lock is decided when a row is bound, from the purchases held at that moment, with
         * the activity's chapter count as the total. VIP rows show an open or closed lock with a
         * darker or lighter title. Non-VIP rows hide the icon and use the darker colour.
         */
        @Override public void i(d.b.a.a.a.b_2 helper, Object item) {
            CellBookChapter chapter = (CellBookChapter) item;
            helper.w(R.id.tv_chapter_title, chapter.getTitle());
            if (chapter.is_vip()) {
                helper.v(R.id.iv_lock).setVisibility(View.VISIBLE);
                if (vipChapterLoaded(chapter.getId(), chapters.size(), billingLifecycle.purchases.getValue())) {
                    ((ImageView) helper.v(R.id.iv_lock)).setImageResource(R.drawable.ic_chapter_unlock);
                    ((TextView) helper.v(R.id.tv_chapter_title)).setTextColor(Color.parseColor("#696969"));
                } else {
                    ((ImageView) helper.v(R.id.iv_lock)).setImageResource(R.drawable.ic_chapter_lock);
                    ((TextView) helper.v(R.id.tv_chapter_title)).setTextColor(Color.parseColor("#a9a9a9"));
                }
            } else {
                ((TextView) helper.v(R.id.tv_chapter_title)).setTextColor(Color.parseColor("#696969"));
                helper.v(R.id.iv_lock).setVisibility(View.GONE);
            }
        }

        /**
         * Chapter ids below 5 are always open. book_p100 opens every chapter, and book_p30 opens
         * the first half of the catalog; both require the PURCHASED state. The reader applies the
         * same rule.
         */
        public static boolean vipChapterLoaded(int chapterId, int totalCount, List<Purchase> purchases) {
            // Ids 0 to 4 return before the list is read, so they open even when purchases is null.
            if (chapterId < 5) {
                return true;
            }

            if (purchases != null) {
                // A book_p30 purchase that fails the half test does not end the loop, so a later
                // book_p100 purchase can still open the chapter.
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (purchase.getSkus().contains("book_p30")) {
                            int accumulateCount = chapterId + 1;
                            // Ids are treated as 0-based positions. Example with 40 chapters: id
                            // 19 gives 20*100/40 = 50, so it opens, while id 20 gives 52.5 and
                            // stays locked. With 0 chapters the float division gives Infinity, so
                            // the chapter stays locked.
                            // 获得前50%章节权限
                            if ((accumulateCount * 100F / totalCount) <= 50f) {
                                return true;
                            }
                        }
                        if (purchase.getSkus().contains("book_p100")) {
                            // 获得全部权限
                            return true;
                        }
                    }
                }
            }
            // Reached with a null list, no PURCHASED entries, or only book_p30 purchases for
            // chapters past the halfway point.
            return false;
        }
    }

    /** 书签列表适配 */
    public class BookmarkAdapter extends d.b.a.a.a.a_2 {

        public BookmarkAdapter(List<Bookmark> data) {
            super(R.layout.item_bookmark, data);
        }

        @Override
        public void i(d.b.a.a.a.b_2 helper, Object item) {
            Bookmark bookmark = (Bookmark) item;
            // Every space and newline is removed from the formatted text, so "a b" followed by a
            // newline and "c" shows as "abc"; a null result is passed on as null.
            String content = Utils.formatText(bookmark.getContent());

            if (content == null) {
                helper.w(R.id.tv_content, null);
            } else {
                helper.w(R.id.tv_content, content.replaceAll(" ","").replaceAll("\n",""));
            }

            // time must be a decimal count of epoch milliseconds. It is formatted as yyyy/MM/dd
            // HH:mm in the device's default time zone; for example, 0 becomes 1970/01/01 00:00
            // under UTC. A formatting failure leaves the time text empty.
            long milliSeconds = Long.parseLong(bookmark.getTime());
            String dateTime = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateTime = formatter.format(new Date(milliSeconds));
            } catch(Exception e) {

            }
            helper.w(R.id.tv_time, dateTime);
        }
    }
}
