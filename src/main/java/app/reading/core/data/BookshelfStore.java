/*
 * Keeps each book's reading position and a list of bookmarks in one SQLite database that onCreate
 * builds at version 1. getBookshelves reads every position row, and save moves a book's position
 * and appends a bookmark with the same timestamp. Each method closes the database before it
 * returns, and the next call opens it again through the helper.
 */
package app.reading.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrotro.cellbook.model.Bookshelf;
import com.ralrotro.cellbook.model.CellBookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf (one reading position per book) and bookmark tables.
 */
public class BookshelfStore extends SQLiteOpenHelper {

    public BookshelfStore(Context context) {
        super(context, "bookshelf.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // book_name is the key, so a book has at most one position row; chapter_offset holds the
        // page number that save receives as progress.
        db.execSQL("CREATE TABLE bookshelf (book_name TEXT PRIMARY KEY, book_cover TEXT, chapter_id INTEGER,"
                + " chapter_offset INTEGER, time INTEGER)");
        // Bookmarks are keyed by an autoincrement id, so saving the same page twice adds two rows;
        // chapter_id and time are stored as text here.
        db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_name TEXT, content TEXT,"
                + " chapter_id TEXT, progress INTEGER, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Bookshelf> getBookshelves() {
        List<Bookshelf> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT book_name, book_cover, chapter_id, chapter_offset FROM bookshelf", null)) {
            while (cursor.moveToNext()) {
                // Column indexes follow the SELECT order: name and cover build the book info, then
                // chapter id and page offset; the time column is not read.
                list.add(new Bookshelf(new CellBookInfo(cursor.getString(0), cursor.getString(1)),
                        cursor.getInt(2), cursor.getLong(3), false));
            }
        }
        db.close();
        return list;
    }

    // Stores the shown page as the book's reading position and adds it as a bookmark.
    public void save(String bookName, int chapterId, long progress, String content) {
        String time = String.valueOf(System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues position = new ContentValues();
        position.put("chapter_id", chapterId);
        position.put("chapter_offset", progress);
        position.put("time", time);
        // This only changes an existing row: if the book has no bookshelf row, no rows change, but
        // the bookmark below is still inserted.
        db.update("bookshelf", position, "book_name = ?", new String[]{bookName});
        ContentValues bookmark = new ContentValues();
        bookmark.put("book_name", bookName);
        bookmark.put("content", content);
        bookmark.put("chapter_id", String.valueOf(chapterId));
        bookmark.put("progress", progress);
        bookmark.put("time", time);
        db.insert("bookmark", null, bookmark);
        db.close();
    }
}
