/*
 * Binds the chapter list screen: the toolbar title, the chapter and bookmark lists with their
 * tabs, and the pay and share guide panels. The back button acts like the system back key. The
 * order button flips sortOrder between 0 and 1 and, with it, the icon and the layout manager's
 * direction. The two tabs call switchTab with index 0 or 1. Share sends a text naming the book,
 * then hides the share guide, shows the pay guide and refreshes the pay views. Close only hides
 * the share guide. All binding runs in the constructor.
 */
package app.reading.binding;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.ui.activity.CellBookChapterActivity;

public class ChapterActivityBinding<T extends CellBookChapterActivity> implements Unbinder {

    public ChapterActivityBinding(T t, Finder viewFinder, Object obj) {
        t.toolbarTitle = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        // The toolbar is only type-checked and is not stored.
        viewFinder.castView(viewFinder.findRequiredView(obj, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View findRequiredView = viewFinder.findRequiredView(obj, R.id.button_back, "field 'buttonBack' and method 'onBackClick'");
        viewFinder.castView(findRequiredView, R.id.button_back, "field 'buttonBack'", ImageButton.class);
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onBackPressed();
            }
        });
        // The same local is reused for each view that gets both a field and a click handler.
        findRequiredView = viewFinder.findRequiredView(obj, R.id.button_order, "field 'buttonOrder' and method 'toggleOrder'");
        t.buttonOrder = viewFinder.castView(findRequiredView, R.id.button_order, "field 'buttonOrder'", ImageButton.class);
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Each click flips the state. From 0 it sets 1, shows the ascend icon and clears
                // reverseLayout and stackFromEnd. From 1 it sets 0, shows the descend icon and
                // sets both flags to true.
                if (t.sortOrder == 0) {
                    t.buttonOrder.setImageResource(R.drawable.ic_action_ascend);
                    t.sortOrder = 1;
                    t.layoutManager.setReverseLayout(false);
                    t.layoutManager.setStackFromEnd(false);
                } else {
                    t.buttonOrder.setImageResource(R.drawable.ic_action_descend);
                    t.sortOrder = 0;
                    t.layoutManager.setReverseLayout(true);
                    t.layoutManager.setStackFromEnd(true);
                }
                // The activity's own layoutManager is passed back to rvChapter, so the flags set
                // above apply to the list.
                t.rvChapter.setLayoutManager(t.layoutManager);
            }
        });
        // rvChapter is bound after the order handler above, which reads it only when clicked, so
        // this order works.
        t.rvChapter = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.rv_chapter, "field 'rvChapter'"), R.id.rv_chapter, "field 'rvChapter'", RecyclerView.class);
        t.tvCount = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'", TextView.class);
        t.llTab = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.ll_tab, "field 'llTab'"), R.id.ll_tab, "field 'llTab'", LinearLayout.class);
        t.rlChapter = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.rl_chapter, "field 'rlChapter'"), R.id.rl_chapter, "field 'rlChapter'", RelativeLayout.class);
        t.rvBookmark = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.rv_bookmark, "field 'rvBookmark'"), R.id.rv_bookmark, "field 'rvBookmark'", RecyclerView.class);
        t.rlBookmark = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.rl_bookmark, "field 'rlBookmark'"), R.id.rl_bookmark, "field 'rlBookmark'", RelativeLayout.class);
        findRequiredView = viewFinder.findRequiredView(obj, R.id.tv_chapter, "field 'tvChapter' and method 'onChapterTabClick'");
        t.tvChapter = viewFinder.castView(findRequiredView, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The chapter tab passes index 0 and the bookmark tab below passes 1; both pass
                // true as the first argument.
                t.switchTab(true, 0);
            }
        });
        findRequiredView = viewFinder.findRequiredView(obj, R.id.tv_bookmark, "field 'tvBookmark' and method 'onBookmarkTabClick'");
        t.tvBookmark = viewFinder.castView(findRequiredView, R.id.tv_bookmark, "field 'tvBookmark'", TextView.class);
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.switchTab(true, 1);
            }
        });
        // The pay panels and guides are kept as plain View, so no type check is made on them.
        t.payLittleLayout = viewFinder.findRequiredView(obj, R.id.pay_little_layout, "field 'payLittleLayout'");
        t.payAllLayout = viewFinder.findRequiredView(obj, R.id.pay_all_layout, "field 'payAllLayout'");
        t.payedAllLayout = viewFinder.findRequiredView(obj, R.id.payed_all_layout, "field 'payedAllLayout'");
        t.payGuide = viewFinder.findRequiredView(obj, R.id.pay_guide, "field 'payGuide'");
        // Both pay buttons are only type-checked; no click handlers are attached to them here.
        viewFinder.castView(viewFinder.findRequiredView(obj, R.id.pay_little, "field 'payLittle'"), R.id.pay_little, "field 'payLittle'", Button.class);
        viewFinder.castView(viewFinder.findRequiredView(obj, R.id.pay_all, "field 'payAll'"), R.id.pay_all, "field 'payAll'", Button.class);
        t.shareGuide = viewFinder.findRequiredView(obj, R.id.share_guide, "field 'shareGuide'");
        viewFinder.findRequiredView(obj, R.id.button_share, "method 'onButtonShareClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                // This screen formats the share text with t.bookName, where the detail screen uses
                // bookTitle.
                intent.putExtra("android.intent.extra.TEXT", String.format(t.getString(R.string.share_text), new Object[]{t.bookName, "https://play.google.com/store/apps/details?id=" + t.getPackageName()}));
                t.startActivity(Intent.createChooser(intent, t.getString(R.string.share_via)));
                // After sharing, the share guide is hidden, the pay guide is shown and the pay
                // views are refreshed.
                t.shareGuide.setVisibility(View.GONE);
                t.payGuide.setVisibility(View.VISIBLE);
                t.updatePayViews();
            }
        });
        // Close hides only the share guide; the pay guide and pay views stay as they are.
        viewFinder.findRequiredView(obj, R.id.button_close, "method 'onButtonCloseClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.shareGuide.setVisibility(View.GONE);
            }
        });
    }

    // The bound views are not released.
    @Override
    public void unbind() {
    }
}
