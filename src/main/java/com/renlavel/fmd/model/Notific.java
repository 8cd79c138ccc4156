/*
 * Mutable data holder with public fields; the full constructor copies its arguments without
 * checks, and the empty one leaves enable false, days 0 and the strings null.
 */
package com.renlavel.fmd.model;

public class Notific {

    public boolean enable;
    public int days;
    public String title;
    public String content;
    public String ticker;

    public Notific() {
    }

    public Notific(boolean enable, int days, String title, String content, String ticker) {
        this.enable = enable;
        this.days = days;
        this.title = title;
        this.content = content;
        this.ticker = ticker;
    }
}
