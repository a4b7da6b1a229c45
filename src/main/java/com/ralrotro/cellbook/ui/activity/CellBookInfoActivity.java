/*
 * Shows a book bundled in the app's assets and, on first launch, turns it into per-chapter JSON
 * files in the app's files directory. onCreate reads book.json from the assets, and showBookInfo
 * fills the views and sets bookTitle, which every later file name is built from. A background
 * thread then looks for the first chapter file. If it is absent, decodeBook gunzips, untars and
 * AES-decrypts the book into a hidden dot-file, parseChapters splits that file into chapters and a
 * catalog, and the intermediate files are deleted. The navigation drawer can start a store version
 * check or open the privacy policy screen.
 */
package com.ralrotro.cellbook.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.reading.binding.NoOpClickListener;
import app.reading.binding.RateAppListener;
import app.reader.core.util.StoreErrorLogger;
import app.reading.core.prefs.SettingsPrefs;

import base.util.common.helper.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cellbook.wdysgf.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.ralrotro.cellbook.app.App;
import com.ralrotro.cellbook.bean.BookInfoEntity;
import com.ralrotro.cellbook.bean.ChapterEntity;
import com.ralrotro.cellbook.model.CellBookChapter;
import com.ralrotro.cellbook.model.CellBookInfo;
import com.squareup.picasso.Picasso;

import org.jsoup.nodes.Document;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CellBookInfoActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {
  public static final String TAG = CellBookInfoActivity.class.getSimpleName();
  public final StoreErrorLogger logger = new StoreErrorLogger(TAG);
  /**
   * Asset name read in onCreate; it is separate from getBookFileName, which builds names from
   * bookTitle.
   */
  public String bookFileName = "book.json";
  /**
   * Set only by showBookInfo; the chapter, catalog and hidden-file names are all built from it.
   */
  public String bookTitle;

  @BindView(R.id.iv_book_cover)
  public ImageView ivBookCover;
  @BindView(R.id.tv_book_title)
  public TextView tvBookTitle;
  @BindView(R.id.tv_author)
  public TextView tvAuthor;
  @BindView(R.id.tv_category)
  public TextView tvCategory;
  @BindView(R.id.tv_count)
  public TextView tvCount;
  @BindView(R.id.tv_summary)
  public TextView tvSummary;
  @BindView(R.id.drawer_layout)
  public DrawerLayout drawer;
  @BindView(R.id.textVer)
  public TextView tvVer;

  @Override
  public void onBackPressed() {
    // Looks the drawer up again instead of using the bound field; both resolve R.id.drawer_layout.
    final DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onNavigationItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.nav_version_check) {
      // The check runs as an AsyncTask so the network fetch stays off the main thread; its result
      // is handled in onPostExecute.
      new VersionCheckTask().execute();
    } else if (item.getItemId() == R.id.nav_privacy_policy) {
      startActivity(new Intent(this, CellBookPrivacyPolicyActivity.class));
    }
    // Returning false leaves the tapped item unselected in the drawer.
    return false;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cellbook_activity_main);
    // Binding must happen before any bound field is used, such as tvVer below.
    ButterKnife.bind(this);

    // The light status bar flag needs API 23, hence the guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      final Window window = getWindow();
      final View decorView = window.getDecorView();
      // Content drawn behind a transparent status bar with dark icons.
      final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      decorView.setSystemUiVisibility(uiOptions);
      window.setStatusBarColor(Color.TRANSPARENT);
    }

    // Shown as is if the package lookup fails.
    String versionName = "0";
    try {
      versionName = App.instance.getPackageManager()
          .getPackageInfo(App.instance.getPackageName(), 0).versionName;
    } catch (final PackageManager.NameNotFoundException e) {
      // Keeps the default version name.
    }
    tvVer.setText(versionName);

    final NavigationView navigationView =
        findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);

    try {
      final InputStream is = getAssets().open(this.bookFileName);
      final String bookInfoStr = Utils.readString(is);
      if (!Utils.isEmpty(bookInfoStr)) {
        // Runs on the main thread before the thread below starts, so a successful parse has
        // already set bookTitle when the thread builds its paths.
        showBookInfo(bookInfoStr);
      } else {
        Toast.makeText(this, R.string.empty_cellbook, Toast.LENGTH_SHORT).show();
        finish();
      }
      is.close();
    } catch (final IOException e) {
      e.printStackTrace();
    }

    // Runs the one-time conversion off the main thread; later launches skip it once chapter 0 has
    // been written.
    new Thread(() -> {
      // The marker is the first chapter file that parseChapters writes.
      final String fullFilePath = String.format("%s/.%s_0", getFilesDir(), this.bookTitle);
      if (!Utils.fileExists(fullFilePath)) {
        this.decodeBook();
        Log.e("ttyy", this.getBookFileSize() + "==");
        // Stores the decrypted file's length in bytes under "words", the same value decodeBook
        // saves.
        final long words = this.getBookFileSize();
        SettingsPrefs.editor.putLong("words", words).apply();
        this.parseChapters();
        // Removes the file named by getBookFileName and the decrypted hidden copy, leaving only
        // the chapter and catalog files.
        Utils.deleteFile(getFilesDir() + "/" + getBookFileName());
        Utils.deleteFile(getFilesDir() + "/" + getHiddenFileName());
      }

    }).start();
  }

  // Load Book Info
  public final void showBookInfo(final String jsonStr) {
    // Parses the JSON with Gson; on a parse error it logs and returns, leaving the views and
    // bookTitle unset.
    BookInfoEntity bookEntry;
    try {
      final Gson gson = new Gson();
      bookEntry = gson.fromJson(jsonStr, BookInfoEntity.class);
    } catch (final Exception e) {
      this.logger.logException(e.getMessage());
      return;
    }

    final CellBookInfo info = bookEntry.getInfo();
    this.bookTitle = info.getName();
    this.tvBookTitle.setText(this.bookTitle);
    this.tvAuthor.setText(info.getAuthor());
    this.tvCategory.setText(info.getCategory());
    this.tvCount.setText(info.getCount());
    this.tvSummary.setText(Utils.formatText(info.getSummary()));

    try {
      // copyAsset puts the cover in the files directory so Picasso can load it as a file URI; if
      // the copy throws, the placeholder drawable is shown instead.
      Utils.copyAsset(this.getBaseContext(), info.getCover());
      Picasso.with(this.getBaseContext())
          .load(Uri.fromFile(new File(getFilesDir() + "/" + info.getCover())))
          .into(ivBookCover);
    } catch (final IOException e) {
      Picasso.with(this.getBaseContext())
          .load(R.drawable.ic_book_placehoder)
          .into(ivBookCover);
    }


  }

  // Decode book
  private void decodeBook() {
    // The steps run in order: gunzip the book.chk asset to book.tar, untar it, decrypt the
    // extracted .enc file with AES/ECB/PKCS5Padding, and write the plaintext to the hidden
    // dot-file. Exceptions are printed and swallowed here, so the caller goes on to parseChapters
    // either way.
    try {
      final InputStream is = this.getAssets().open("book.chk");
      final OutputStream out = new FileOutputStream(new File(this.getFilesDir() + "/book.tar"));
      final GZIPInputStream gzipinputstream = new GZIPInputStream(is);
      int len;
      // Copies in 1 KB chunks until read returns -1 at the end of the gzip stream.
      final byte[] buf = new byte[1024];
      while ((len = gzipinputstream.read(buf, 0, buf.length)) != -1) {
        out.write(buf, 0, len);
      }
      gzipinputstream.close();
      out.close();

      Utils.extractTar(this.getFilesDir() + "/" + "book.tar");
      // The encrypted member's path is the book file name plus .enc, so the epub-or-txt choice in
      // getBookFileName depends on what the tar extracted.
      final String path_book_enc = this.getFilesDir() + "/" + this.getBookFileName() + ".enc";
      final String path_book_save = this.getFilesDir() + "/" + this.getHiddenFileName();

      final File enc_book_file = new File(path_book_enc);

      DataOutputStream out_hidden_book = null;
      // Reads the whole encrypted file into memory; its length is cast to int.
      final byte[] encryptedBytes = Utils.readBytes(
          enc_book_file.getPath(),
          (int) enc_book_file.length()
      );

      // Decode
      byte[] decodedBytes = null;
      try {
        final SecretKeySpec key = Utils.createKey("REPLACE_WITH_BOOK_KEY");
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        decodedBytes = cipher.doFinal(encryptedBytes);
      } catch (final Exception e) {
        e.printStackTrace();
      }

      // 写隐藏书籍文件
      if (decodedBytes != null) {
        try {
          Utils.createFile(path_book_save);
          out_hidden_book = new DataOutputStream(new FileOutputStream(path_book_save));
          out_hidden_book.write(decodedBytes, 0, decodedBytes.length);
        } catch (final IOException e) {
          throw new RuntimeException("IOException occurred. ", e);
        } finally {
          // Close file.
          Utils.closeQuietly(out_hidden_book);
        }
      }
      final long words = this.getBookFileSize();
      SettingsPrefs.editor.putLong("words", words).apply();
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  public final void parseChapters() {
    // Reads the decrypted text in 40960-char blocks and splits it into lines. A new chapter starts
    // at any line of at most 30 chars containing 第, then one to eight chars, then 章 or 节. Each
    // chapter is written as a ChapterEntity JSON file named .<title>_<id>, holding its content and
    // links to the previous and next chapters, and a catalog goes to .<title>_catalog.
    try {
      final String hiddenPath = this.getFilesDir() + "/" + this.getHiddenFileName();
      // p is a running character position over all lines, cp the next chapter id, checkpoint the
      // chapter being filled, and prevChapter the closed chapter that waits for its next link
      // before it is written.
      long p = 0;
      long wp;
      int cp = 0;
      StringBuffer sb = null;
      CellBookChapter checkpoint = null;
      ChapterEntity prevChapter = null;
      final List<CellBookChapter> list = new ArrayList<>();
      final InputStream inputStream = new FileInputStream(hiddenPath);

      final String currentFilePath = this.getFilesDir() + "/" + this.getHiddenFileName();
      String charsetName;
      try {
        // Falls back to UTF-8 when detection returns null or throws.
        charsetName = Utils.detectCharset(currentFilePath);
        if (charsetName == null) {
          charsetName = "utf-8";
        }
      } catch (final IOException e1) {
        e1.printStackTrace();
        charsetName = "utf-8";
      }

      final InputStreamReader isr = new InputStreamReader(inputStream, charsetName);
      String rest = "";
      for (; ; ) {
        //装载缓冲区
        final char[] buf = new char[40960];
        // A fresh buffer each pass. When read fills only part of it, the unused chars stay \0 and
        // are removed by the replace below, which also turns a CR, its LFs and any following
        // whitespace into CRLF plus two ideographic spaces, so each line after a break starts
        // indented.
        final int offset = isr.read(buf);
        // The loop ends only after read has hit end of file and the held-back line has been
        // handled, which sets rest to null.
        if (offset == -1 && rest == null) break;

        //处理后的字符串 去掉控制符
        final String bufS = (rest + new String(buf))
            .replaceAll("\r\n+\\s*", "\r\n\u3000\u3000")
            .replaceAll("\0", "");

        //按行读取
        final String[] content = bufS.split("\r\n");
        // The last line may go on in the next read, so it is held back and read with it; after
        // the end of the file it is handled alone.
        rest = offset == -1 ? null : content[content.length - 1];

        //循环处理每一行
        for (final String str : offset == -1 ? content : Arrays.copyOf(content, content.length - 1)) {
          //章节匹配
          if (str.length() <= 30 && (str.matches(".*第.{1,8}章.*") ||
              str.matches(".*第.{1,8}节.*"))) {
            // A heading closes the open chapter, if there is one. Its length is p minus its start.
            // Ids above 4 are marked vip and locked, so ids 0 to 4 stay free and the sixth chapter
            // is the first locked one. The pending chapter before it gets its next link and is
            // written out.
            if (sb != null) {
              //重新设置章节长度
              checkpoint.setWords(p - checkpoint.getStart_pos()); //本节字数
              boolean is_vip = checkpoint.getId() > 4;
              checkpoint.setIs_vip(is_vip);
              checkpoint.setIs_lock(is_vip);
              list.add(checkpoint);
              CellBookChapter prevChapterEntry = null;

              if (prevChapter != null) {
                //将当前章节键作为前章节键，设置为前章节的下一节
                prevChapter.setNextChapter(checkpoint);
                //获取前章节
                prevChapterEntry = prevChapter.getNowChapter();
                //写入前章节的数据
                try {
                  // The file is named by the chapter's own id, so chapter 0 becomes .<title>_0,
                  // the marker that onCreate checks.
                  final String json = new Gson().toJson(prevChapter, ChapterEntity.class);
                  Utils.writeFile(
                      "." + this.bookTitle + "_" + prevChapter.getNowChapter().getId(),
                      Utils.toBytes(json)
                  );
                } catch (final Exception e) {
                  e.printStackTrace();
                }
              }

              //新的前1章数据
              prevChapter = new ChapterEntity();
              // The chapter just closed becomes the pending one, linked back to the previous
              // chapter's entry and holding the text gathered in sb.
              prevChapter.setPrevChapter(prevChapterEntry);
              prevChapter.setNowChapter(checkpoint);
              prevChapter.setContent(sb.toString());
            }
            sb = new StringBuffer();
            checkpoint = new CellBookChapter();
            //写入章节代号
            checkpoint.setId(cp);
            // Strips the indent that the replace above added.
            checkpoint.setTitle(str.replaceAll("\u3000\u3000", ""));
            checkpoint.setStart_pos(p);
            cp++;
          }
          //含全角空格的行额外计数
          wp = str.contains("\u3000\u3000") ? str.length() + 2 : str.contains("\u3000") ? str.length() + 1 : str.length();
          // Adds 2 for a line containing a double ideographic space and 1 for a single one, so a
          // 10-char line holding the inserted indent counts 12. Lines before the first heading
          // still advance p.
          p += wp;
          // Text before the first heading is kept in no chapter, because sb is still null then.
          if (sb != null) {
            sb.append(str);
            sb.append("\r\n");
          }
        }
      }
      isr.close();

      // At end of input the last open chapter is closed the same way. Then the pending chapter and
      // finally the last chapter are written, the last with no next link.
      if (checkpoint != null) {
        //重新设置章节长度
        checkpoint.setWords(p - checkpoint.getStart_pos()); //本节字数
        boolean is_vip = checkpoint.getId() > 4;
        checkpoint.setIs_vip(is_vip);
        checkpoint.setIs_lock(is_vip);


        CellBookChapter prevChapterEntry = null;
        list.add(checkpoint);
        //写入数据
        if (prevChapter != null) {
          prevChapter.setNextChapter(checkpoint);
          //前一章
          prevChapterEntry = prevChapter.getNowChapter();
          try {
            final String json = new Gson().toJson(prevChapter, ChapterEntity.class);
            Utils.writeFile(
                "." + this.bookTitle + "_" + prevChapter.getNowChapter().getId(),
                Utils.toBytes(json)
            );
          } catch (final Exception e) {
            e.printStackTrace();
          }
        }
        //最后一章的数据
        prevChapter = new ChapterEntity();
        prevChapter.setPrevChapter(prevChapterEntry);
        prevChapter.setNowChapter(checkpoint);
        prevChapter.setContent(sb.toString());
        //写入数据
        try {
          final String json = new Gson().toJson(prevChapter, ChapterEntity.class);
          Utils.writeFile(
              "." + this.bookTitle + "_" + prevChapter.getNowChapter().getId(),
              Utils.toBytes(json)
          );
        } catch (final Exception e) {
          e.printStackTrace();
        }
      }

      try {
        // Create Json Formated String from Object
        final String json = new Gson().toJson(list.toArray(), CellBookChapter[].class);
        Utils.writeFile(
            "." + this.bookTitle + "_catalog",
            Utils.toBytes(json)
        );
      } catch (final Exception e) {
        e.printStackTrace();
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplied on each resume, so a night mode change made on another screen takes effect on
    // return.
    final boolean night_mode = SettingsPrefs.getBoolean("reading_settings_night_mode", false);
    Utils.setBrightness(this, night_mode ? 0.1f : -1f);
  }


  /**
   * Chooses .epub when an epub named after the title exists in the files directory, and .txt
   * otherwise; getHiddenFileName and decodeBook build their paths from this name.
   */
  public final String getBookFileName() {
    String filename = this.bookTitle;
    if (Utils.fileExists
        (this.getFilesDir() + "/" + this.bookTitle + ".epub")) {
      filename += ".epub";
    } else {
      filename += ".txt";
    }
    return filename;
  }

  public final long getBookFileSize() {
    // File.length gives 0 when the hidden file does not exist.
    final File file = new File(getFilesDir() + "/" + this.getHiddenFileName());
    return file.length();
  }

  public final String getHiddenFileName() {
    return "." + this.getBookFileName();
  }


  /**
   * Checks the Play Store listing for a newer app version.
   */
  public class VersionCheckTask extends AsyncTask<Void, Void, String> {
    @Override
    public String doInBackground(final Void... voids) {
      // Fetches the app's store page with a 30 s timeout and reads the text of the first
      // softwareVersion element; any failure, including a missing element, leaves the result null.
      String newVersion = null;
      try {
        final Document doc = Utils.connect(
            "https://play.google.com/store/apps/details?id=" + App.instance.getPackageName())
            .timeout(30000)
            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
            .referrer("http://www.google.com")
            .get();
        newVersion = doc.select("div[itemprop=softwareVersion]").first().text();
      } catch (final Exception e) {
        Utils.showToast(R.string.string_view_network_error);
      }
      return newVersion;
    }

    @Override
    public void onPostExecute(final String newVersion) {
      super.onPostExecute(newVersion);
      if (newVersion != null && !newVersion.isEmpty()) {
        // Compares the installed and store versions as integers, field by field, after padding the
        // shorter list with zeros. For example, 1.2 against 1.10 becomes [1,2] against [1,10], and
        // since 2 < 10 in the second field an update is offered.
        final List<String> vals = new ArrayList<>(Arrays.asList(App.getVersionName().split("\\.")));
        final List<String> newValues = new ArrayList<>(Arrays.asList(newVersion.split("\\.")));

        final int size1 = vals.size(), size2 = newValues.size();
        if (size1 > size2) {
          for (int i = size2; i < size1; ++i) {
            newValues.add("0");
          }
        }
        if (size1 < size2) {
          for (int i = size1; i < size2; ++i) {
            vals.add("0");
          }
        }
        // Equal versions leave do_update false, which shows the up-to-date toast.
        boolean do_update = false;
        for (int i = 0; i < size2; ++i) {
          if ((Integer.parseInt(vals.get(i)) < Integer.parseInt(newValues.get(i)))) {
            do_update = true;
            break;
          } else if ((Integer.parseInt(vals.get(i)) > Integer.parseInt(newValues.get(i)))) {
            do_update = false;
            break;
          }
        }
        if (do_update) {
          final AlertDialog.Builder builder =
              new AlertDialog.Builder(CellBookInfoActivity.this)
                  .setMessage(getString(R.string.version_message, newVersion))
                  .setTitle(R.string.version_title)
                  .setPositiveButton(android.R.string.yes, new RateAppListener
                      (CellBookInfoActivity.this))
                  .setNegativeButton(android.R.string.cancel,
                      new NoOpClickListener(CellBookInfoActivity.this));
          builder.create().show();
        } else {
          Utils.showToast(R.string.version_check);
        }
      }
      // Logged even when the fetch failed, and then the store version prints as null.
      Log.d(TAG, "Current version " + App.getVersionName() + ", Playstore " +
          "version " + newVersion);
    }
  }


}
