/*
 * Robolectric tests of the chapter catalog screen. Each test first launches the app through
 * FirstRun, so the bundled book's catalog file exists. It then opens the catalog activity with a
 * book name and a bookmark flag, and checks what the screen shows or which activity it starts.
 * Ownership is steered by setting the billing lifecycle's live values directly, so lock icons, pay
 * buttons and offer layouts are checked right after each setValue. The purchase and open helpers
 * are static because ReaderTest builds purchases and opens the catalog the same way.
 */
package com.ralrotro.cellbook;

import static com.ralrotro.cellbook.FirstRun.BOOK;
import static com.ralrotro.cellbook.FirstRun.click;
import static com.ralrotro.cellbook.FirstRun.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reading.core.data.BookshelfStore;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.app.App;
import com.ralrotro.cellbook.billing.BillingClientLifecycle;
import com.ralrotro.cellbook.ui.activity.CellBookChapterActivity;
import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * Taken from the application in setUp. Tests set its purchases, SKU details and
     * purchase-update values to change what the open catalog shows.
     */
    private BillingClientLifecycle billing;

    @Before
    public void firstRun() throws Exception {
        // Read before the launch, from the application built for this test; launch then waits for
        // the bundled book to be unpacked, so open() finds its chapters.
        billing = App.instance.getBillingClientLifecycle();
        FirstRun.launch();
    }

    /**
     * Builds a Purchase from its JSON form. The SKU is the productId and also forms the token, so
     * book_p30 gives token-book_p30. The pending flag writes purchaseState 4 and a settled
     * purchase writes 0, and the signature is a fixed text.
     */
    static Purchase purchase(String sku, boolean pending) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + (pending ? 4 : 0) + "}", "signature");
    }

    static CellBookChapterActivity open(String book, boolean needBookmark) {
        Intent intent = new Intent(App.instance, CellBookChapterActivity.class)
                .putExtra("book_name", book).putExtra("need_bookmark", needBookmark);
        // setup() takes the activity through create, start and resume, and the looper is then
        // idled so that work posted by the list and observers has run before any assertion.
        CellBookChapterActivity activity = Robolectric.buildActivity(CellBookChapterActivity.class, intent).setup().get();
        FirstRun.idle();
        return activity;
    }

    // The lock icon the catalog binds for one chapter row, or 0 when it shows none.
    private static int lockIcon(CellBookChapterActivity activity, int position) {
        RecyclerView.Adapter adapter = activity.rvChapter.getAdapter();
        // A holder is created and bound by hand with view type 0, so any position can be checked
        // whether or not its row is laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.rvChapter, 0);
        adapter.bindViewHolder(holder, position);
        ImageView lock = holder.itemView.findViewById(R.id.iv_lock);
        // Robolectric records the resource id a drawable was created from, which tells
        // ic_chapter_lock and ic_chapter_unlock apart.
        return lock.getVisibility() == View.VISIBLE ? shadowOf(lock.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * Taps the index-th child view 10 pixels inside its top-left corner, with a down and an up at
     * the same point. A child index matches an adapter position only while the list is at its top,
     * as it is just after opening.
     */
    private static void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        swipe(list, row.getLeft() + 10, row.getLeft() + 10, row.getTop() + 10);
    }

    @Test
    public void catalogListsEveryChapterAndLocksUnpaidVipChapters() throws Exception {
        CellBookChapterActivity activity = open(BOOK, true);
        // The bundled book has 12 chapters. Row 4 shows no lock and row 5 a closed lock, so the
        // VIP chapters begin at index 5.
        assertEquals("共12章", activity.tvCount.getText().toString());
        assertEquals(12, activity.rvChapter.getAdapter().getItemCount());
        assertEquals(0, lockIcon(activity, 4));
        assertEquals(R.drawable.ic_chapter_lock, lockIcon(activity, 5));

        // A purchased book_p30 opens the first half. With 12 chapters the cut-off is 6, so row 5
        // unlocks and row 6 stays locked.
        billing.purchases.setValue(Collections.singletonList(purchase("book_p30", false)));
        assertEquals(R.drawable.ic_chapter_unlock, lockIcon(activity, 5));
        assertEquals(R.drawable.ic_chapter_lock, lockIcon(activity, 6));
        // A pending book_p100 leaves the last row locked, and the same SKU in the purchased state
        // unlocks it.
        billing.purchases.setValue(Collections.singletonList(purchase("book_p100", true)));
        assertEquals(R.drawable.ic_chapter_lock, lockIcon(activity, 11));
        billing.purchases.setValue(Collections.singletonList(purchase("book_p100", false)));
        assertEquals(R.drawable.ic_chapter_unlock, lockIcon(activity, 11));
    }

    @Test
    public void p30OpensTheFirstHalfAndOnlyPurchasedCounts() throws Exception {
        List<Purchase> p30 = Collections.singletonList(purchase("book_p30", false));
        // vipChapterLoaded takes an index, a chapter count and the purchase list. Index 4 opens
        // even with a null list. p30 opens indexes below half the count: 19 of 40 opens and 20
        // does not. A count of 0 gives p30 nothing beyond the free chapters, a null list or a
        // pending p30 opens nothing, and adding p100 opens index 39, the last of 40.
        assertTrue(CellBookChapterActivity.ChapterAdapter.vipChapterLoaded(4, 40, null));
        assertTrue(CellBookChapterActivity.ChapterAdapter.vipChapterLoaded(19, 40, p30));
        assertFalse(CellBookChapterActivity.ChapterAdapter.vipChapterLoaded(20, 40, p30));
        assertFalse(CellBookChapterActivity.ChapterAdapter.vipChapterLoaded(5, 0, p30));
        assertFalse(CellBookChapterActivity.ChapterAdapter.vipChapterLoaded(5, 40, null));
        assertFalse(CellBookChapterActivity.ChapterAdapter.vipChapterLoaded(5, 40,
                Collections.singletonList(purchase("book_p30", true))));
        assertTrue(CellBookChapterActivity.ChapterAdapter.vipChapterLoaded(39, 40,
                Arrays.asList(purchase("book_p30", false), purchase("book_p100", false))));
    }

    @Test
    public void aBookWithNoCatalogShowsTheEmptyViewAndIgnoresTaps() {
        // A name with no catalog file leaves the chapter count text empty.
        CellBookChapterActivity activity = open("无此书", true);
        assertEquals("", activity.tvCount.getText().toString());
        // The empty view sits inside the list's first child, so the tap below lands on it rather
        // than on a chapter row and starts nothing.
        assertSame(activity.chapterEmptyView, ((android.view.ViewGroup) activity.rvChapter.getChildAt(0)).getChildAt(0));
        tapRow(activity.rvChapter, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingAChapterOpensTheReaderAtItsStart() {
        CellBookChapterActivity activity = open(BOOK, true);
        // Row 3 starts the reader with an int chapter_id of 3 and progress 0, so reading begins at
        // the chapter's first page.
        tapRow(activity.rvChapter, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CellBookReadingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("chapter_id", -1));
        assertEquals(0L, intent.getLongExtra("progress", -1));
        assertEquals(BOOK, intent.getStringExtra("book_name"));
    }

    @Test
    public void orderButtonReversesTheListAndBack() {
        CellBookChapterActivity activity = open(BOOK, true);
        LinearLayoutManager layout = (LinearLayoutManager) activity.rvChapter.getLayoutManager();
        // Each click flips the layout manager's reverseLayout. The reversed order shows
        // ic_action_descend and the normal order shows ic_action_ascend, so two clicks restore the
        // starting state.
        click(activity.buttonOrder);
        assertTrue(layout.getReverseLayout());
        assertEquals(R.drawable.ic_action_descend, shadowOf(activity.buttonOrder.getDrawable()).getCreatedFromResId());
        click(activity.buttonOrder);
        assertFalse(layout.getReverseLayout());
        assertEquals(R.drawable.ic_action_ascend, shadowOf(activity.buttonOrder.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsSwitchBetweenChaptersAndBookmarks() {
        CellBookChapterActivity activity = open(BOOK, true);
        assertEquals(View.VISIBLE, activity.llTab.getVisibility());
        // The two tabs show one panel each: choosing bookmarks hides the chapter panel, and
        // choosing chapters hides the bookmark panel.
        click(activity.tvBookmark);
        assertEquals(View.VISIBLE, activity.rlBookmark.getVisibility());
        assertEquals(View.GONE, activity.rlChapter.getVisibility());
        click(activity.tvChapter);
        assertEquals(View.VISIBLE, activity.rlChapter.getVisibility());
        assertEquals(View.GONE, activity.rlBookmark.getVisibility());

        // Opened with need_bookmark false, the tab bar is hidden altogether.
        assertEquals(View.GONE, open(BOOK, false).llTab.getVisibility());
    }

    @Test
    public void bookmarkTabListsTheNewestNineAndReopensOne() throws Exception {
        CellBookChapterActivity empty = open(BOOK, true);
        // Before anything is saved, the bookmark list's adapter reports its empty state.
        assertTrue(((d.b.a.a.a.a_2) empty.rvBookmark.getAdapter()).isEmptyShown());

        BookshelfStore store = new BookshelfStore(App.instance);
        // Ten saves for chapters 0 to 9, with progress i + 1 and an indented page text. The 2 ms
        // pause keeps each save later than the one before, so the newest nine are well defined.
        for (int i = 0; i < 10; i++) {
            store.save(BOOK, i, i + 1, "\u3000\u3000第 " + i + " 页\r\n");
            Thread.sleep(2);
        }
        CellBookChapterActivity activity = open(BOOK, true);
        // Only nine of the ten saves are listed, and the first row is the last save, chapter 9.
        assertEquals(9, activity.bookmarks.size());
        click(activity.tvBookmark);
        FirstRun.idle();
        TextView preview = activity.rvBookmark.getChildAt(0).findViewById(R.id.tv_content);
        // The preview drops the leading full-width spaces, the spaces inside the text and the line
        // break, so the saved page text becomes a bare 第9页.
        assertEquals("第9页", preview.getText().toString());
        tapRow(activity.rvBookmark, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A bookmark passes chapter_id as the String "9" and progress 10, the saved i + 1. A
        // catalog row passes an int instead, so the reader must accept both.
        assertEquals("9", intent.getStringExtra("chapter_id"));
        assertEquals(10L, intent.getLongExtra("progress", -1));
    }

    @Test
    public void shareShowsThePayGuideAndCloseAndBackWork() {
        CellBookChapterActivity activity = open(BOOK, true);
        // Share starts a chooser, leaves the share guide hidden and shows the pay guide.
        click(activity.findViewById(R.id.button_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.shareGuide.getVisibility());
        assertEquals(View.VISIBLE, activity.payGuide.getVisibility());

        // The share guide is shown by hand so that the close button has something to hide. Back
        // then finishes the activity.
        activity.shareGuide.setVisibility(View.VISIBLE);
        click(activity.findViewById(R.id.button_close));
        assertEquals(View.GONE, activity.shareGuide.getVisibility());
        click(activity.findViewById(R.id.button_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payButtonsBuyOrTellWhatIsOwned() throws Exception {
        CellBookChapterActivity activity = open(BOOK, true);
        // With no SKU details loaded, pay_little posts no buy event.
        click(activity.findViewById(R.id.pay_little));
        assertNull(activity.viewModel.buyEvent.getValue());

        SkuDetails p100 = new SkuDetails("{\"productId\":\"book_p100\",\"type\":\"inapp\"}");
        // Once details for book_p100 exist, pay_all posts that same SkuDetails object as the buy
        // event.
        billing.skusWithSkuDetails.setValue(Collections.singletonMap("book_p100", p100));
        click(activity.findViewById(R.id.pay_all));
        assertSame(p100, activity.viewModel.buyEvent.getValue());

        // With both SKUs owned, neither button posts a purchase; each shows a toast naming the
        // tier already owned.
        billing.purchases.setValue(Arrays.asList(purchase("book_p30", false), purchase("book_p100", false)));
        click(activity.findViewById(R.id.pay_little));
        assertEquals(activity.getString(R.string.has_own_basic), ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.pay_all));
        assertEquals(activity.getString(R.string.has_own_premium), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseUpdatesHideThePaidOffers() throws Exception {
        CellBookChapterActivity activity = open(BOOK, true);
        // The layouts change when purchaseUpdateEvent fires, and purchases is set to the same list
        // first so both values agree. p30 hides the small offer and keeps the full one.
        billing.purchases.setValue(Collections.singletonList(purchase("book_p30", false)));
        billing.purchaseUpdateEvent.setValue(billing.purchases.getValue());
        assertEquals(View.GONE, activity.payLittleLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.payAllLayout.getVisibility());

        // p100 hides the full offer and shows the layout for a fully paid book.
        billing.purchases.setValue(Collections.singletonList(purchase("book_p100", false)));
        billing.purchaseUpdateEvent.setValue(billing.purchases.getValue());
        assertEquals(View.GONE, activity.payAllLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.payedAllLayout.getVisibility());
    }
}
