package com.weldemex.commenlib.net.netbean;

import java.util.List;

/**
 * One page of a paged list, as the server's paging answers it:
 * {"content": [T...], "totalElements": 42, "totalPages": 3, "last": false, "empty": false}.
 */
public class ListData<T> {
    private List<T> content;
    private int totalElements;
    private int totalPages;
    private boolean last;
    private boolean empty;

    /**
     * The items of this page.
     */
    public List<T> getContent() {
        return content;
    }

    /**
     * Number of items over all pages, not just this one.
     */
    public int getTotalElements() {
        return totalElements;
    }

    /**
     * Number of pages; pages are numbered from 0.
     */
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * True on the last page, so there is nothing more to load.
     */
    public boolean isLast() {
        return last;
    }

    /**
     * True when this page has no items.
     */
    public boolean isEmpty() {
        return empty;
    }
}
