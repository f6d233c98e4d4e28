/*
 * Stand-in for RxPermissions' Permission (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one permission: its name and whether it is granted.
 */
public class Permission {

    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + '}';
    }
}
