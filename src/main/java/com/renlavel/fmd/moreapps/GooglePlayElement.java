/*
 * Holds one app listing, filled either through its public fields or by chaining Builder setters
 * and calling build(). The constructor that takes a Builder normalizes two fields: image is made
 * non-null and gets a scheme when it is protocol-relative, and price becomes empty for null or
 * "0". All other fields are copied unchanged, nulls included.
 */
package com.renlavel.fmd.moreapps;

/**
 * GooglePlayElement.java
 * Holds the details of a Google Play app.
 * It uses builder pattern for making easier to use.
 *
 * */

public class GooglePlayElement
{
    public String name;
    public String author;
    public String link;
    public String rating;
    public String packageName;
    public String image;
    public String price;
    public String downloads;

    public GooglePlayElement() {
    }

    public GooglePlayElement(Builder builder)
    {
        name=builder.name;
        author=builder.author;
        link=builder.link;
        rating=builder.rating;
        downloads=builder.downloads;
        packageName=builder.packageName;
        // A null image becomes empty so that the startsWith check below cannot throw.
        image=(builder.image==null) ?"" :builder.image;

        if(image.startsWith("//")) image="http:"+image;


        // Only null or exactly "0" gives an empty price; "0.00" or "Free" pass through unchanged.
        price=(builder.price==null || builder.price.equals("0")) ?"" :builder.price;
    }

    @Override
    public String toString() {
        // The Package label prints link, not packageName.
        return "GooglePlayElement{" +
                "Name='" + name + '\'' +
                ", Package='" + link + '\'' +
                ", Author='" + author + '\'' +
                ", rating='" + rating + '\'' +
                ", image='" + image + '\'' +
                ", price='" + price + '\'' +
                ", downloads='" + downloads + '\'' +
                '}';
    }

    public static class Builder
    {
        private String name;

        private String author;
        private String link;
        private String rating;
        private String downloads;
        private String packageName;
        private String image;

        /**
         * Unlike the other Builder fields this one is public, so callers can also set it directly.
         */
        public String price;
        public Builder name(String name)
        {
            this.name=name;
            return this;
        }

        public Builder price(String price)
        {
            this.price=price;
            return this;
        }

        public Builder author(String auth)
        {
            author=auth;
            return this;
        }

        public Builder link(String link)
        {
            this.link=link;
            return this;
        }
        public Builder rating(String rated)
        {
            rating=rated;
            return this;
        }
        public Builder packageName(String name)
        {
            packageName=name;
            return this;
        }
        public Builder image(String img)
        {
            image=img;
            return this;
        }
        public Builder downloads(String downloads)
        {
            this.downloads=downloads;
            return this;
        }
        /**
         * Each call makes a new element from the Builder's current values, so one Builder can be
         * reused.
         */
        public GooglePlayElement build()
        {
            return new GooglePlayElement(this);
        }
    }
}
