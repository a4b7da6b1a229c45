/*
 * Pairs a book's info with a chapter id, a progress offset and a selection flag. It is a mutable
 * holder: every field is public and also has a getter and a setter, so any holder of a reference
 * can change it.
 */
package com.ralrotro.cellbook.model;

public class Bookshelf {

    public CellBookInfo bookInfo;
    /**
     * The chapter id is an int here, while Bookmark keeps its chapter id as a String.
     */
    public int chapterId;
    public long progress;
    public boolean selected;

    public Bookshelf(CellBookInfo bookInfo, int chapterId, long progress, boolean selected) {
        this.bookInfo = bookInfo;
        this.chapterId = chapterId;
        this.progress = progress;
        this.selected = selected;
    }

    public CellBookInfo getBookInfo() {
        return bookInfo;
    }

    public int getChapterId() {
        return chapterId;
    }

    public long getProgress() {
        return progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBookInfo(CellBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
