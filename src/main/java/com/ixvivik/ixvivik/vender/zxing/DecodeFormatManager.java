/*
 * Holds shared, read-only sets of barcode formats to pass as decoding hints. There is a single
 * set, for QR codes only.
 */
package com.ixvivik.ixvivik.vender.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * 可识别的码制集合
 */
public final class DecodeFormatManager {

    /**
     * 只识别二维码
     */
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private DecodeFormatManager() {
    }
}
