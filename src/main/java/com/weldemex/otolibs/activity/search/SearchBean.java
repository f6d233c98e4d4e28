/*
 * Declares an empty class with no fields or methods.
 */
package com.weldemex.otolibs.activity.search;

public class SearchBean {
}
