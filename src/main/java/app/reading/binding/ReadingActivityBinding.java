/*
 * Binds the reading screen's layout to the fields of a CellBookReadingActivity and attaches its
 * click and check handlers, all within the constructor. Each view is looked up by resource id
 * through the Finder, checked against the expected class and, for most views, stored in an
 * activity field, so the layout must already be in place when the binder is built. The handlers
 * read and change state kept on the activity, such as textSize, theme, nightMode, progress and
 * bookName, and call its methods for chapter loading, flip effects and themes. Font size and the
 * switch out of night mode are also persisted through SettingsPrefs.
 */
package app.reading.binding;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.reading.core.prefs.SettingsPrefs;

import base.util.common.helper.Utils;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.ui.activity.CellBookChapterActivity;
import com.ralrotro.cellbook.ui.activity.CellBookReadingActivity;
import com.ralrotro.cellbook.ui.view.BatteryView;
import com.ralrotro.cellbook.ui.view.ReadingPager;
import com.ralrotro.cellbook.ui.view.ReadingTextView;

/**
 * The type parameter lets the binder write straight into the activity's view fields and call its
 * methods, while obj is the source the finder searches for each id.
 */
public class ReadingActivityBinding<T extends CellBookReadingActivity> implements Unbinder {
    /**
     * Each findRequiredView call throws when the id is absent from obj, and castView throws when
     * the view is not of the named class, so binding stops at the first missing or mistyped view;
     * the quoted strings only feed those error messages.
     */
    public ReadingActivityBinding(T t, Finder finder, Object obj) {
        t.tvTitle = finder.<TextView>castView(finder.findRequiredView(obj, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'", TextView.class);
        t.tvTime = finder.<TextView>castView(finder.findRequiredView(obj, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'", TextView.class);
        t.tvTest = finder.<ReadingTextView>castView(finder.findRequiredView(obj, R.id.tv_test, "field 'tvTest'"), R.id.tv_test, "field 'tvTest'", ReadingTextView.class);
        // One lookup serves both the field and the listener, so the CheckBox is found once and
        // reused for both.
        View view = finder.findRequiredView(obj, R.id.cb_auto_brightness, "field 'cbAutoBrightness' and method 'onAutoBrightnessChanged'");
        t.cbAutoBrightness = finder.<CheckBox>castView(view, R.id.cb_auto_brightness, "field 'cbAutoBrightness'", CheckBox.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                // The new checked value is ignored: toggling on or off makes the same
                // requestWriteSettings(1000) call on the activity.
                t.requestWriteSettings(1000);
            }
        });
        t.toolbar = finder.<Toolbar>castView(finder.findRequiredView(obj, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        t.toolbarWrapper = finder.findRequiredView(obj, R.id.view_toolbar_wrapper, "field 'toolbarWrapper'");
        t.statusbarBg = finder.findRequiredView(obj, R.id.view_statusbar_bg, "field 'statusbarBg'");
        t.pager = finder.<ReadingPager>castView(finder.findRequiredView(obj, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'", ReadingPager.class);
        t.batteryView = finder.<BatteryView>castView(finder.findRequiredView(obj, R.id.battery, "field 'batteryView'"), R.id.battery, "field 'batteryView'", BatteryView.class);
        t.mainView = finder.findRequiredView(obj, R.id.rl_main, "field 'mainView'");
        t.controlsViewMain = finder.findRequiredView(obj, R.id.fullscreen_content_controls_main, "field 'controlsViewMain'");
        t.controlsViewSettings = finder.findRequiredView(obj, R.id.fullscreen_content_controls_settings, "field 'controlsViewSettings'");
        // The previous-chapter button is looked up and type-checked but not stored in a field;
        // only its listener is kept.
        View view2 = finder.findRequiredView(obj, R.id.button_reading_prev, "field 'buttonReadingPrev' and method 'prevChapter'");
        finder.<Button>castView(view2, R.id.button_reading_prev, "field 'buttonReadingPrev'", Button.class);
        // DebouncingOnClickListener passes a click to doClick and swallows rapid repeats, so a
        // quick double tap triggers the handler once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // progress is reset before loadChapter(false) runs, so the load sees zero rather
                // than the position reached in the current chapter.
                t.progress = 0;
                t.loadChapter(false);
            }
        });
        View view3 = finder.findRequiredView(obj, R.id.button_reading_next, "field 'buttonReadingNext' and method 'nextChapter'");
        finder.<Button>castView(view3, R.id.button_reading_next, "field 'buttonReadingNext'", Button.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Unlike the previous button, which resets progress here, the next button leaves
                // all of its work to the activity's nextChapter.
                t.nextChapter();
            }
        });
        t.buttonReadingNight = finder.<ImageView>castView(finder.findRequiredView(obj, R.id.button_reading_night, "field 'buttonReadingNight'"), R.id.button_reading_night, "field 'buttonReadingNight'", ImageView.class);
        t.tvNight = finder.<TextView>castView(finder.findRequiredView(obj, R.id.tv_night, "field 'tvNight'"), R.id.tv_night, "field 'tvNight'", TextView.class);
        // No field is set; the lookup still makes the toolbar title a required view of the layout.
        finder.<TextView>castView(finder.findRequiredView(obj, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        // Each of the three flip-effect buttons is stored and forwards its click to its own
        // onFlipEffectNClick method; binding order does not matter.
        View view4 = finder.findRequiredView(obj, R.id.button_flip_effect_1, "field 'buttonFlipEffect1' and method 'onFlipEffect1Click'");
        t.buttonFlipEffect1 = finder.<Button>castView(view4, R.id.button_flip_effect_1, "field 'buttonFlipEffect1'", Button.class);
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onFlipEffect1Click();
            }
        });
        View view5 = finder.findRequiredView(obj, R.id.button_flip_effect_2, "field 'buttonFlipEffect2' and method 'onFlipEffect2Click'");
        t.buttonFlipEffect2 = finder.<Button>castView(view5, R.id.button_flip_effect_2, "field 'buttonFlipEffect2'", Button.class);
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onFlipEffect2Click();
            }
        });
        View view6 = finder.findRequiredView(obj, R.id.button_flip_effect_0, "field 'buttonFlipEffect0' and method 'onFlipEffect0Click'");
        t.buttonFlipEffect0 = finder.<Button>castView(view6, R.id.button_flip_effect_0, "field 'buttonFlipEffect0'", Button.class);
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onFlipEffect0Click();
            }
        });
        // Only bound here; no change listener is attached to the brightness slider in this class.
        t.sbScreenBrightness = finder.<SeekBar>castView(finder.findRequiredView(obj, R.id.sb_screen_brightness, "field 'sbScreenBrightness'"), R.id.sb_screen_brightness, "field 'sbScreenBrightness'", SeekBar.class);
        View view7 = finder.findRequiredView(obj, R.id.button_font_size_minus, "field 'buttonFontSizeMinus' and method 'onFontSizeMinusPressed'");
        finder.<Button>castView(view7, R.id.button_font_size_minus, "field 'buttonFontSizeMinus'", Button.class);
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Font size steps by 2 with a floor of 12: from 14 a press gives 12, and at 12 the
                // text and the label stay unchanged.
                if (t.textSize > 12) {
                    t.textSize -= 2;
                    t.tvFontSize.setText(String.valueOf(t.textSize));
                }
                // Written even when the floor check skipped the change, so the stored value always
                // equals textSize at click time.
                SettingsPrefs.putInt("reading_settings_text_size", t.textSize);
            }
        });
        // The minus and plus listeners read this field only when clicked, and by then the
        // constructor has finished and assigned it.
        t.tvFontSize = finder.<TextView>castView(finder.findRequiredView(obj, R.id.tv_font_size, "field 'tvFontSize'"), R.id.tv_font_size, "field 'tvFontSize'", TextView.class);
        View view8 = finder.findRequiredView(obj, R.id.button_font_size_plus, "field 'buttonFontSizePlus' and method 'onFontSizePlusPressed'");
        finder.<Button>castView(view8, R.id.button_font_size_plus, "field 'buttonFontSizePlus'", Button.class);
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Font size steps by 2 with a ceiling of 24: from 22 a press gives 24, and at 24
                // nothing changes but the save below still runs.
                if (t.textSize < 24) {
                    t.textSize += 2;
                    t.tvFontSize.setText(String.valueOf(t.textSize));
                }
                SettingsPrefs.putInt("reading_settings_text_size", t.textSize);
            }
        });
        // The four background buttons are stored and each calls its own applyThemeN method on the
        // activity.
        View view9 = finder.findRequiredView(obj, R.id.button_bg_1, "field 'buttonBg1' and method 'changeTheme1Click'");
        t.buttonBg1 = finder.<ImageButton>castView(view9, R.id.button_bg_1, "field 'buttonBg1'", ImageButton.class);
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.applyThemeOne();
            }
        });
        View view10 = finder.findRequiredView(obj, R.id.button_bg_2, "field 'buttonBg2' and method 'changeTheme2Click'");
        t.buttonBg2 = finder.<ImageButton>castView(view10, R.id.button_bg_2, "field 'buttonBg2'", ImageButton.class);
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.applyThemeTwo();
            }
        });
        View view11 = finder.findRequiredView(obj, R.id.button_bg_3, "field 'buttonBg3' and method 'changeTheme3Click'");
        t.buttonBg3 = finder.<ImageButton>castView(view11, R.id.button_bg_3, "field 'buttonBg3'", ImageButton.class);
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.applyThemeThree();
            }
        });
        View view12 = finder.findRequiredView(obj, R.id.button_bg_4, "field 'buttonBg4' and method 'changeTheme4Click'");
        t.buttonBg4 = finder.<ImageButton>castView(view12, R.id.button_bg_4, "field 'buttonBg4'", ImageButton.class);
        view12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.applyThemeFour();
            }
        });
        // Chapter name, loading overlay, progress label and the payment and share guide views
        // follow; only some of them are stored in fields.
        t.tvChapterName = finder.<TextView>castView(finder.findRequiredView(obj, R.id.tv_chapter_name, "field 'tvChapterName'"), R.id.tv_chapter_name, "field 'tvChapterName'", TextView.class);
        t.viewLoading = finder.findRequiredView(obj, R.id.view_loading, "field 'viewLoading'");
        // The loading title and message views are required to exist but are not kept.
        finder.<TextView>castView(finder.findRequiredView(obj, R.id.tv_loading_title, "field 'tvLoadingTitle'"), R.id.tv_loading_title, "field 'tvLoadingTitle'", TextView.class);
        finder.<TextView>castView(finder.findRequiredView(obj, R.id.tv_loading_message, "field 'tvLoadingMessage'"), R.id.tv_loading_message, "field 'tvLoadingMessage'", TextView.class);
        t.tvProgress = finder.<TextView>castView(finder.findRequiredView(obj, R.id.tv_progress, "field 'tvProgress'"), R.id.tv_progress, "field 'tvProgress'", TextView.class);
        t.payGuide = finder.findRequiredView(obj, R.id.pay_guide, "field 'payGuide'");
        t.payLittleLayout = finder.findRequiredView(obj, R.id.pay_little_layout, "field 'payLittleLayout'");
        // pay_all_layout and the two pay buttons below are required and type-checked but are
        // neither stored nor given listeners here.
        finder.findRequiredView(obj, R.id.pay_all_layout, "field 'payAllLayout'");
        finder.<Button>castView(finder.findRequiredView(obj, R.id.pay_little, "field 'payLittle'"), R.id.pay_little, "field 'payLittle'", Button.class);
        finder.<Button>castView(finder.findRequiredView(obj, R.id.pay_all, "field 'payAll'"), R.id.pay_all, "field 'payAll'", Button.class);
        // The share action view is only required to exist; the share click handler is attached to
        // button_share further down.
        finder.findRequiredView(obj, R.id.action_share, "field 'shareButton'");
        t.shareGuide = finder.findRequiredView(obj, R.id.share_guide, "field 'shareGuide'");
        // The banner views are required to exist but are not stored in fields.
        finder.<RelativeLayout>castView(finder.findRequiredView(obj, R.id.banner_control, "field 'bannerControl'"), R.id.banner_control, "field 'bannerControl'", RelativeLayout.class);
        finder.findRequiredView(obj, R.id.banner_line, "field 'bannerLine'");
        finder.<RelativeLayout>castView(finder.findRequiredView(obj, R.id.banner_bottom, "field 'bannerBottom'"), R.id.banner_bottom, "field 'bannerBottom'", RelativeLayout.class);
        // This handler does not hide the settings panel again; that is left to the activity.
        finder.findRequiredView(obj, R.id.ll_reading_setting, "method 'showControlsViewSettings'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Swaps the main control panel for the settings panel.
                t.controlsViewMain.setVisibility(View.GONE);
                t.controlsViewSettings.setVisibility(View.VISIBLE);
            }
        });
        finder.findRequiredView(obj, R.id.ll_reading_menu, "method 'showChapterList'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Opens the chapter list for the current book, passing its name under book_name
                // and true under need_bookmark.
                Intent intent = new Intent(t, CellBookChapterActivity.class);
                intent.putExtra("book_name", t.bookName);
                intent.putExtra("need_bookmark", true);
                t.startActivity(intent);
            }
        });
        finder.findRequiredView(obj, R.id.ll_reading_night, "method 'toggleThemeNight'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Leaving night mode passes -1.0f to Utils.setBrightness, clears the flag and
                // persists false before reapplying the day theme chosen by t.theme.
                if (t.nightMode) {
                    Utils.setBrightness(t, -1.0f);
                    t.nightMode = false;
                    SettingsPrefs.putBoolean("reading_settings_night_mode", false);
                    int i = t.theme;
                    // theme 1 and any unknown value fall back to the first theme
                    if (i == 2) {
                        // For example, theme 3 goes to applyThemeThree, theme 4 reaches the final
                        // else and applyThemeFour, and theme 0 ends in applyThemeOne.
                        t.applyThemeTwo();
                    } else if (i == 3) {
                        t.applyThemeThree();
                    } else if (i != 4) {
                        t.applyThemeOne();
                    } else {
                        t.applyThemeFour();
                    }
                } else {
                    // Entering night mode is left wholly to applyNightMode; this branch neither
                    // sets nightMode nor writes the preference itself.
                    t.applyNightMode();
                }
            }
        });
        finder.findRequiredView(obj, R.id.button_share, "method 'onButtonShareClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The link is the app's store details page, built from the package name at click
                // time.
                String str = "https://play.google.com/store/apps/details?id=" + t.getPackageName();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                // share_text is formatted with the book name as the first argument and the link as
                // the second, so its placeholders must come in that order.
                intent.putExtra("android.intent.extra.TEXT", String.format(t.getString(R.string.share_text), t.bookName, str));
                // Wrapping the send intent in a chooser lets the user pick the target app under
                // the share_via title.
                t.startActivity(Intent.createChooser(intent, t.getString(R.string.share_via)));
                // The share guide is hidden once the chooser has been started, whether or not the
                // user finishes sharing.
                t.shareGuide.setVisibility(View.GONE);
            }
        });
        finder.findRequiredView(obj, R.id.button_close, "method 'onButtonCloseClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Closing only hides the share guide; no share is sent and no preference is
                // written.
                t.shareGuide.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
