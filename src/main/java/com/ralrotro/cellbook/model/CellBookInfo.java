/*
 * Holds a book's descriptive data. The constructor sets only name and cover. Author, category,
 * count, readKey, lockChapter and summary have getters but no setters, so they stay null or 0
 * unless something fills them reflectively.
 */
package com.ralrotro.cellbook.model;

public class CellBookInfo {

    private String name;
    private String author;
    private String cover;
    private String category;
    /**
     * count is kept as a String, not as a number.
     */
    private String count;

    public CellBookInfo(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }

    private String readKey;
    private int lockChapter;
    private String summary;

    public String getAuthor()
    {
        return author;
    }

    public String getCategory()
    {
        return category;
    }

    public String getCount() {
        return count;
    }

    public String getCover()
    {
        return cover;
    }

    public int getLockChapter() {
        return lockChapter;
    }

    public String getName()
    {
        return name;
    }

    public String getReadKey() {
        return readKey;
    }

    public String getSummary() {
        return summary;
    }
}
