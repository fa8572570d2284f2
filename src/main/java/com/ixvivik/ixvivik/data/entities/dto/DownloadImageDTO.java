/*
 * Holds one downloaded image as raw bytes, a type string and a decoded Bitmap.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import android.graphics.Bitmap;

public class DownloadImageDTO {

    /** 图片字节数组。 */
    public byte[] byteArr;

    /** 图片类型。 */
    public String imgType;

    /** 图片位图。 */
    public Bitmap bitmap;
}
