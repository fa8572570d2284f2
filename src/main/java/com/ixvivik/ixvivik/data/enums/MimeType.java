/*
 * Lists the five image MIME types the picker can offer; toString returns the MIME string, so the
 * string form of each constant is the MIME type itself.
 */
package com.ixvivik.ixvivik.data.enums;

import java.util.EnumSet;
import java.util.Set;

/**
 * 图片选择器可选的媒体类型，名称即 MediaStore 中的 mime_type。
 */
public enum MimeType {

    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        // EnumSet.of returns a new, modifiable set on each call, and it contains all five
        // constants.
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    @Override
    public String toString() {
        // Replaces the constant name; for example, PNG.toString() gives "image/png", while name()
        // still gives "PNG".
        return mimeTypeName;
    }
}
