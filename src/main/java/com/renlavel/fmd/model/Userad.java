/*
 * Mutable data holder with public fields and no logic; the empty constructor leaves both flags
 * false and every string null.
 */
package com.renlavel.fmd.model;

public class Userad {

    public boolean enable;
    public String yes;
    public String no;
    public String title;
    public String message;
    public boolean imageEnabled;
    public String url;

    public Userad() {
    }

    /**
     * The argument order puts imageEnabled second, ahead of the strings, which differs from the
     * field order.
     */
    public Userad(boolean enable, boolean imageEnabled, String yes, String no, String title, String message, String url) {
        this.enable = enable;
        this.yes = yes;
        this.no = no;
        this.title = title;
        this.message = message;
        this.imageEnabled = imageEnabled;
        this.url = url;
    }
}
