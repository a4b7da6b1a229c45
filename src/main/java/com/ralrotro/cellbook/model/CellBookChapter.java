/*
 * Describes one catalog entry: id, word count, price, lock and VIP flags, read count, start
 * position and title. All fields are private and there is no constructor beyond the default.
 * Instances are therefore filled through the setters or by Gson, which the chapter screen uses to
 * read a JSON catalog; with default Gson settings the JSON keys must match field names such as
 * is_lock and start_pos.
 */
package com.ralrotro.cellbook.model;

public class CellBookChapter
{

    private int    id;
    private long   words;
    private float  price;
    private boolean is_lock;
    private boolean is_vip;
    private long read_num;
    private long start_pos;
    private String title;

    public int getId()
    {
        return id;
    }

    public float getPrice()
    {
        return price;
    }

    public long getRead_num() {
        return read_num;
    }

    public long getStart_pos() {
        return start_pos;
    }

    public String getTitle()
    {
        return title;
    }

    public long getWords() {
        return words;
    }

    /**
     * The boolean getters reuse the field names is_lock and is_vip instead of a bean-style prefix.
     */
    public boolean is_lock() {
        return is_lock;
    }

    public boolean is_vip() {
        return is_vip;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRead_num(long read_num) {
        this.read_num = read_num;
    }

    public void setStart_pos(long start_pos) {
        this.start_pos = start_pos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWords(long words) {
        this.words = words;
    }
}
