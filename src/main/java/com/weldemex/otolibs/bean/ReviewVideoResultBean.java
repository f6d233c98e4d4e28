/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.weldemex.otolibs.bean;

public class ReviewVideoResultBean {
}
