/*
 * Binds the book detail screen's views to fields of the activity and wires its three buttons. The
 * read button looks the book up on the shelf by its exact title. If no row matches, it inserts one
 * at chapter 0, offset 0. It then reads the shelf again and opens the reading screen with the
 * matched row's chapter and progress. The drawer button toggles the start drawer, and the share
 * button sends a text naming the book with a store link. All binding runs in the constructor, and
 * unbind does nothing.
 */
package app.reading.binding;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.model.Bookshelf;
import com.ralrotro.cellbook.ui.activity.CellBookInfoActivity;
import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.reading.core.data.BookshelfStore;

public class BookInfoActivityBinding<T extends CellBookInfoActivity> implements Unbinder {

    /**
     * Each findRequiredView call looks the id up in obj, and castView checks its type; the quoted
     * description names the field or method in the error raised when either check fails.
     */
    public BookInfoActivityBinding(T t, Finder viewFinder, Object obj) {
        t.tvBookTitle = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.tv_book_title, "field 'tvBookTitle'"), R.id.tv_book_title, "field 'tvBookTitle'", TextView.class);
        t.tvAuthor = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.tv_author, "field 'tvAuthor'"), R.id.tv_author, "field 'tvAuthor'", TextView.class);
        t.tvCategory = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.tv_category, "field 'tvCategory'"), R.id.tv_category, "field 'tvCategory'", TextView.class);
        t.tvCount = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'", TextView.class);
        t.tvSummary = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.tv_summary, "field 'tvSummary'"), R.id.tv_summary, "field 'tvSummary'", TextView.class);
        View buttonReadView = viewFinder.findRequiredView(obj, R.id.button_read, "field 'buttonRead' and method 'onReadClick'");
        // The cast result is not stored, so this line only checks that the view is a Button.
        viewFinder.castView(buttonReadView, R.id.button_read, "field 'buttonRead'", Button.class);
        buttonReadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // A new store is built on each click, with the activity as its context.
                BookshelfStore store = new BookshelfStore(t);
                List bookshelves = store.getBookshelves();
                Bookshelf bookshelf = null;
                // found only decides whether to insert; the row used to open the reader comes from
                // the second read below.
                boolean found = false;
                Iterator it = bookshelves.iterator();
                while (it.hasNext()) {
                    String name = ((Bookshelf) it.next()).getBookInfo().getName();
                    // Matching is exact and case-sensitive, and rows with a null name never match;
                    // if t.bookTitle is null, nothing matches and a row with a null name is
                    // inserted.
                    if (name != null && name.equals(t.bookTitle)) {
                        found = true;
                        break;
                    }
                }
                // Adds the book to the shelf when it is not there yet.
                if (!found) {
                    SQLiteDatabase db = store.getWritableDatabase();
                    // A new row starts at chapter 0 and offset 0, stamped with the current time in
                    // milliseconds.
                    ContentValues values = new ContentValues();
                    values.put("book_name", t.bookTitle);
                    values.put("book_cover", (String) null);
                    values.put("chapter_id", Integer.valueOf(0));
                    values.put("chapter_offset", Long.valueOf(0L));
                    values.put("time", Long.valueOf(new Date().getTime()));
                    try {
                        // A constraint failure is swallowed so that the flow still reaches the
                        // second lookup below.
                        db.insert("bookshelf", null, values);
                    } catch (SQLiteConstraintException e) {
                        e.getMessage();
                    }
                    db.close();
                }
                // Reading the shelf again picks up a row inserted above; when several rows share
                // the title, the first one listed wins.
                List<Bookshelf> bookshelves2 = store.getBookshelves();
                for (Bookshelf bookshelf2 : bookshelves2) {
                    String name = bookshelf2.getBookInfo().getName();
                    if (name != null && name.equals(t.bookTitle)) {
                        bookshelf = bookshelf2;
                        break;
                    }
                }
                // If no row matches even after the insert attempt, the click ends without opening
                // anything.
                if (bookshelf != null) {
                    Intent intent = new Intent(t, CellBookReadingActivity.class);
                    intent.putExtra("from", "startRead");
                    intent.putExtra("chapter_id", bookshelf.getChapterId());
                    // The name comes from the matched row, which equals t.bookTitle because of the
                    // match above.
                    intent.putExtra("book_name", bookshelf.getBookInfo().getName());
                    intent.putExtra("progress", bookshelf.getProgress());
                    t.startActivity(intent);
                }
            }
        });
        // The bottom bar is only type-checked and is not kept on the activity.
        viewFinder.castView(viewFinder.findRequiredView(obj, R.id.ll_bookinfo_bottom, "field 'llBookinfoBottom'"), R.id.ll_bookinfo_bottom, "field 'llBookinfoBottom'", LinearLayout.class);
        t.drawer = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.drawer_layout, "field 'drawer'"), R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        t.tvVer = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.textVer, "field 'tvVer'"), R.id.textVer, "field 'tvVer'", TextView.class);
        t.ivBookCover = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.iv_book_cover, "field 'ivBookCover'"), R.id.iv_book_cover, "field 'ivBookCover'", ImageView.class);
        // This button has no field; only its click handler is registered.
        viewFinder.findRequiredView(obj, R.id.button_drawer, "method 'toggleDrawer'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // With no start drawer, openDrawer throws IllegalArgumentException.
                if (t.drawer.isDrawerOpen(Gravity.START)) {
                    // The drawer's current state picks the branch, so each click flips it; opening
                    // is animated.
                    t.drawer.closeDrawer(Gravity.START);
                } else {
                    t.drawer.openDrawer(Gravity.START, true);
                }
            }
        });
        viewFinder.findRequiredView(obj, R.id.button_share, "method 'onBookShare'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                // share_text gets two arguments in order: the book title, then the store URL with
                // the running package name appended after id=.
                intent.putExtra("android.intent.extra.TEXT", String.format(t.getString(R.string.share_text), new Object[]{t.bookTitle, "https://play.google.com/store/apps/details?id=" + t.getPackageName()}));
                // createChooser shows the picker titled share_via on every share, even when the
                // user has a default app.
                t.startActivity(Intent.createChooser(intent, t.getString(R.string.share_via)));
            }
        });
    }

    // The bound views are not released.
    @Override
    public void unbind() {
    }
}
