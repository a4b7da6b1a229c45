/*
 * Holds one chapter file as the reading screen parses it with Gson, which matches these field
 * names to the file's keys. The reading screen shows content and moves through prevChapter and
 * nextChapter, and it treats a null neighbour as the end of the book.
 */
package com.ralrotro.cellbook.bean;

import com.ralrotro.cellbook.model.CellBookChapter;

/**
 * One chapter file: the chapter, its text and the catalog entries before and after it.
 */
public class ChapterEntity {
    private CellBookChapter prevChapter;
    private CellBookChapter nowChapter;
    private CellBookChapter nextChapter;
    private String content;

    public CellBookChapter getPrevChapter() {
        return prevChapter;
    }

    public void setPrevChapter(CellBookChapter prevChapter) {
        this.prevChapter = prevChapter;
    }

    public CellBookChapter getNowChapter() {
        return nowChapter;
    }

    public void setNowChapter(CellBookChapter nowChapter) {
        this.nowChapter = nowChapter;
    }

    public CellBookChapter getNextChapter() {
        return nextChapter;
    }

    public void setNextChapter(CellBookChapter nextChapter) {
        this.nextChapter = nextChapter;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
