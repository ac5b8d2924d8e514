package com.talvania.origincheck;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Uris of the photos taken in the photo guide until the contact form mails them.
 */
public class PhotoGuide {

    private static PhotoGuide instance;

    private final List<Uri> photoPathList = new ArrayList<>();

    public static synchronized PhotoGuide getInstance() {
        if (instance == null) {
            instance = new PhotoGuide();
        }
        return instance;
    }

    public List<Uri> getPhotoPathList() {
        return photoPathList;
    }
}
