/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.weldemex.otolibs.bean.busbeans;

public class MicroEvent {
}
