/*
 * Robolectric tests of the launcher's book information screen and its first-run work. Each test
 * starts through FirstRun.launch, which builds the launcher activity and waits until the bundled
 * book has been split into hidden chapter files and a catalog in the files directory. The tests
 * read those files back with Gson, run parseChapters directly on small hand-written books, and
 * press the screen's buttons and drawer menu while checking the intents, toasts and dialogs that
 * result. The version check runs once against an unreachable proxy. Otherwise
 * VersionCheckTask.onPostExecute is called with fixed version strings.
 */
package com.ralrotro.cellbook;

import static com.ralrotro.cellbook.FirstRun.BOOK;
import static com.ralrotro.cellbook.FirstRun.click;
import static com.ralrotro.cellbook.FirstRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import app.reading.core.data.BookshelfStore;

import com.cellbook.wdysgf.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.ralrotro.cellbook.bean.ChapterEntity;
import com.ralrotro.cellbook.model.CellBookChapter;
import com.ralrotro.cellbook.ui.activity.CellBookInfoActivity;
import com.ralrotro.cellbook.ui.activity.CellBookPrivacyPolicyActivity;
import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity;

import base.util.common.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {

    private static String text(CellBookInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTheBookFromItsAssets() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        // Title, author, category, word count and summary come from the book's assets. textVer
        // shows the installed app version, and the cover is copied out to cover.png in the files
        // directory.
        assertEquals(BOOK, text(activity, R.id.tv_book_title));
        assertEquals("林一舟", text(activity, R.id.tv_author));
        assertEquals("散文", text(activity, R.id.tv_category));
        assertEquals("约4300字", text(activity, R.id.tv_count));
        assertTrue(text(activity, R.id.tv_summary).startsWith("一个人在山间小镇住了一年"));
        assertEquals("1.0", text(activity, R.id.textVer));
        assertTrue(new File(activity.getFilesDir(), "cover.png").exists());
    }

    @Test
    public void firstRunSplitsTheBookOnceIntoChapterFilesAndCatalog() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        File dir = activity.getFilesDir();
        // The catalog is a JSON array of CellBookChapter. The bundled book yields 12 entries, with
        // index 4 free and index 5 both VIP and locked.
        CellBookChapter[] catalog = new Gson().fromJson(
                Utils.readString(new FileInputStream(new File(dir, "." + BOOK + "_catalog"))), CellBookChapter[].class);
        assertEquals(12, catalog.length);
        assertEquals("第1章 初春", catalog[0].getTitle());
        assertFalse(catalog[4].is_vip());
        assertTrue(catalog[5].is_vip() && catalog[5].is_lock());
        // Each chapter file is named dot, book, underscore, index and holds a ChapterEntity. The
        // first one has no previous chapter and links to chapter 1 as the next.
        ChapterEntity first = new Gson().fromJson(
                Utils.readString(new FileInputStream(new File(dir, "." + BOOK + "_0"))), ChapterEntity.class);
        assertEquals(null, first.getPrevChapter());
        assertEquals(1, first.getNextChapter().getId());
        assertTrue(first.getContent().contains("我是在二月底搬到云溪镇的"));
        // The unpacked text file is removed once it is split, which is also the state launch waits
        // for.
        assertFalse(new File(dir, "." + BOOK + ".txt").exists());

        // A later start finds the first chapter file and does not unpack again.
        new File(dir, "book.tar").delete();
        // book.tar is deleted first. If this second start unpacked again, the file would reappear
        // within the one-second wait.
        Robolectric.buildActivity(CellBookInfoActivity.class).setup();
        Thread.sleep(1000);
        assertFalse(new File(dir, "book.tar").exists());
    }

    @Test
    public void chapterSplittingMarksVipChaptersAndLinksNeighbours() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        // parseChapters works on the activity's bookTitle. It reads the dot-prefixed .txt file of
        // that title and writes a catalog and one file per chapter under the same name.
        activity.bookTitle = "试读";
        // A preface line, then seven chapters, each a heading line and one body line with CRLF
        // line ends.
        StringBuilder book = new StringBuilder("序言\r\n");
        for (int i = 1; i <= 7; i++) {
            book.append("第").append(i).append("章 标题").append(i).append("\r\n正文").append(i).append("\r\n");
        }
        Files.write(new File(activity.getFilesDir(), ".试读.txt").toPath(), book.toString().getBytes(StandardCharsets.UTF_8));
        activity.parseChapters();
        ChapterEntity last = new Gson().fromJson(
                Utils.readString(activity.openFileInput(".试读_6")), ChapterEntity.class);
        // The last of seven, index 6, is VIP, links back to index 5 and has no next chapter. Its
        // content starts at its own heading, so the body of chapter 6 is not in it.
        assertEquals("第7章 标题7", last.getNowChapter().getTitle());
        assertTrue(last.getNowChapter().is_vip());
        assertEquals(5, last.getPrevChapter().getId());
        assertEquals(null, last.getNextChapter());
        assertTrue(last.getContent().contains("正文7"));
        assertFalse(last.getContent().contains("正文6"));

        // With no heading there are no chapters: no chapter file and an empty catalog.
        activity.bookTitle = "无题";
        Files.write(new File(activity.getFilesDir(), ".无题.txt").toPath(), "只有正文\r\n".getBytes(StandardCharsets.UTF_8));
        activity.parseChapters();
        // With no heading, the catalog is written as an empty JSON array and no chapter file is
        // created.
        assertEquals("[]", Utils.readString(activity.openFileInput(".无题_catalog")));
        assertFalse(new File(activity.getFilesDir(), ".无题_0").exists());

        // A heading that crosses the end of a 40960-character read is still found, at its place.
        activity.bookTitle = "长书";
        // The first heading and its CRLF take 8 characters. Filler stops at 40956 and the CRLF
        // brings the text to 40958, so the second heading fills characters 40958 to 40963 and
        // straddles the 40960 boundary.
        StringBuilder longBook = new StringBuilder("第1章 开头\r\n");
        while (longBook.length() < 40958 - 2) {
            longBook.append('文');
        }
        longBook.append("\r\n第2章 结尾\r\n正文\r\n");
        Files.write(new File(activity.getFilesDir(), ".长书.txt").toPath(), longBook.toString().getBytes(StandardCharsets.UTF_8));
        activity.parseChapters();
        CellBookChapter[] chapters = new Gson().fromJson(
                Utils.readString(activity.openFileInput(".长书_catalog")), CellBookChapter[].class);
        assertEquals(2, chapters.length);
        assertEquals("第2章 结尾", chapters[1].getTitle());
        // start_pos counts characters, not UTF-8 bytes, since each filler character takes three
        // bytes but adds one to the expected 40958.
        assertEquals(40958, chapters[1].getStart_pos());
    }

    @Test
    public void readPutsTheBookOnTheShelfOnceAndResumesTheSavedPosition() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        // The first Read starts at chapter 0 with progress 0.
        click(activity.findViewById(R.id.button_read));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CellBookReadingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("chapter_id", -1));
        assertEquals(0L, intent.getLongExtra("progress", -1));

        // Once a shelf entry for chapter 3 at progress 2 is saved, Read resumes from it. After two
        // reads and the save for this book, the shelf still holds one book.
        new BookshelfStore(activity).save(BOOK, 3, 2, "页");
        click(activity.findViewById(R.id.button_read));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("chapter_id", -1));
        assertEquals(2L, intent.getLongExtra("progress", -1));
        assertEquals(1, new BookshelfStore(activity).getBookshelves().size());
    }

    // Robolectric draws no frames, so the drawer's slide is stepped here as drawing would.
    private static void settle(DrawerLayout drawer) {
        // Thirty steps of 20 ms give the slide 600 ms of clock time, and computeScroll moves the
        // drawer's scroller on at each step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerButtonTogglesTheDrawerAndBackClosesItFirst() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        click(activity.findViewById(R.id.button_drawer));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        click(activity.findViewById(R.id.button_drawer));
        settle(drawer);
        // isDrawerVisible is checked rather than isDrawerOpen, so a drawer left part-way out also
        // fails.
        assertFalse(drawer.isDrawerVisible(Gravity.START));

        click(activity.findViewById(R.id.button_drawer));
        settle(drawer);
        // With the drawer open, the first back only closes it and the activity stays. The second
        // back finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOpensAChooserWithTheTitleAndStoreLink() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        click(activity.findViewById(R.id.button_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text joins the book title with the app's store
        // page.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我在读《云溪小记》，一起来读：https://play.google.com/store/apps/details?id=com.cellbook.wdysgf",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versionCheckFromTheMenuShowsTheNetworkErrorOffline() throws Exception {
        // The store page is reached through a proxy on this machine that nothing listens on.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Port 9 on the local host: the connection fails, so the check ends in the network-error
        // toast.
        System.setProperty("https.proxyPort", "9");
        try {
            CellBookInfoActivity activity = FirstRun.launch();
            NavigationView nav = activity.findViewById(R.id.nav_view);
            nav.getMenu().performIdentifierAction(R.id.nav_version_check, 0);
            // The check completes asynchronously. The test polls up to 200 times at 50 ms, about
            // 10 seconds, and idles the looper each time so the posted result can show its toast.
            for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(activity.getString(R.string.string_view_network_error), ShadowToast.getTextOfLatestToast());
        } finally {
            // Proxy properties are JVM-wide, so they are cleared even when the test fails and
            // later tests are not routed through the dead port.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void versionComparisonOffersOnlyANewerVersion() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        // onPostExecute compares the fetched version with the installed 1.0. An equal version
        // shows the version_check toast.
        activity.new VersionCheckTask().onPostExecute("1.0");
        idle();
        assertEquals(activity.getString(R.string.version_check), ShadowToast.getTextOfLatestToast());
        activity.new VersionCheckTask().onPostExecute("0.9.9");
        // Neither the equal 1.0 nor the older 0.9.9 opens a dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // A newer 1.0.1 opens a dialog, and its positive button starts a view of the store page.
        activity.new VersionCheckTask().onPostExecute("1.0.1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.cellbook.wdysgf"));

        // For 1.1 the negative button only closes the dialog and starts nothing.
        activity.new VersionCheckTask().onPostExecute("1.1");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyOpensFromTheMenuAndBackClosesIt() throws Exception {
        CellBookInfoActivity activity = FirstRun.launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CellBookPrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The policy activity is built from the same intent the menu item started. Its WebView
        // loads the bundled privacy_policy.html asset, and its back button finishes it.
        CellBookPrivacyPolicyActivity policy = Robolectric.buildActivity(CellBookPrivacyPolicyActivity.class, intent)
                .setup().get();
        WebView webView = policy.findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        click(policy.findViewById(R.id.button_back));
        assertTrue(policy.isFinishing());
    }
}
