/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry here serves: the media types a
 * pick may choose.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The library also lists image types, THREEGPP2, TS and AVI.
 */
public enum MimeType {
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm");

    final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.allOf(MimeType.class);
    }
}
