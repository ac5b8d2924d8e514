/*
 * Pairs a drawable resource id with a title for one list row; only the constructor sets the two
 * fields.
 */
package com.talvania.origincheck;

/**
 * One icon-and-title row of a StartArrayAdapter list.
 */
public class StartArrayItem {

    private int imageId;
    private String title;

    public StartArrayItem(int imageId, String title) {
        this.imageId = imageId;
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }
}
