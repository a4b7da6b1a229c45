/*
 * Holds one saved reading position: book id, chapter id, progress offset, an excerpt and a time
 * string. The constructor sets all of them, and the fields are public as well as readable through
 * getters.
 */
package com.ralrotro.cellbook.model;

/**
 * 书签实体类
 */
public class Bookmark {

    public String bookId;
    public String chapterId;
    public String content;
    public long progress;
    public String time;

    /**
     * Arguments come in the order bookId, chapterId, progress, content, time, which differs from
     * the field order, so callers must match this signature and not the field list.
     */
    public Bookmark(String bookId, String chapterId, long progress, String content, String time) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.progress = progress;
        this.content = content;
        this.time = time;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getContent() {
        return content;
    }

    public long getProgress() {
        return progress;
    }

    public String getTime() {
        return time;
    }
}
