/*
 * Holds a parsed book description; getInfo returns its nested info object, or null if it is
 * absent.
 */
package com.ralrotro.cellbook.bean;

import com.ralrotro.cellbook.model.CellBookInfo;

/**
 * The bundled book.json: {"info": {...}}.
 */
public class BookInfoEntity {
    private CellBookInfo info;

    public CellBookInfo getInfo() {
        return info;
    }
}
