/*
 * Wraps zxing core for two jobs: drawing a string as a QR-code Bitmap with an optional centred
 * logo, and reading QR text from an image file. Generation colours each module from the BitMatrix
 * and then draws the logo over the middle. Parsing shrinks large images by powers of two, reads
 * their ARGB pixels, and tries a hybrid binarizer and then a global-histogram one.
 */
package com.ixvivik.ixvivik.vender.zxing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvivik.ixvivik.vender.zxing.DecodeFormatManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成与图片识别（交给 zxing core）
 */
public class CodeUtils {
    /**
     * 识别前把图片缩小到长边不超过这么多像素
     */
    private static final int MAX_DECODE_SIZE = 800;

    /**
     * 生成二维码，中间放 logo。用最高纠错级别 H，logo 遮住中间一块仍可识别。
     *
     * @param content   内容（UTF-8）
     * @param size      边长（px）
     * @param logo      中间的图，null 则不放
     * @param logoRatio logo 边长占二维码边长的比例
     * @param codeColor 码点颜色，底色为白色
     * @return 二维码图片，内容无法编码时为 null
     */
    public static Bitmap createQRCode(String content, int size, Bitmap logo, float logoRatio, int codeColor) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The margin is counted in modules, so the quiet zone is one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // Empty content or a negative size makes QRCodeWriter throw IllegalArgumentException,
            // which returns null like a WriterException.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The pixels are laid out row by row, so index y*size + x matches the stride
                // passed to setPixels.
                pixels[y * size + x] = matrix.get(x, y) ? codeColor : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // Example: size 400 and ratio 0.2 give an 80px logo stretched into
            // (160,160)-(240,240).
            float logoSize = size * logoRatio;
            float left = (size - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new RectF(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }

    /**
     * 识别图片文件里的二维码（耗时，在子线程调用）
     *
     * @return 识别出的文本；图片读不出或没有二维码时为 null
     */
    public static String parseQRCode(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only reads the image dimensions into options.
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: a 3000x2000 photo gives 3000, then 1500, then 750, which is ≤ 800. So
        // inSampleSize is 4, decoding about 750x500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // Null when the file is missing or cannot be decoded as an image.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is recycled as soon as its pixels are copied; only the int array is used
        // after this.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, DecodeFormatManager.QR_CODE_FORMATS);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes zxing search more thoroughly, at the cost of speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // 光照不均的照片换一种二值化再试
            try {
                // Reuses the same reader and hints; only the binarizer changes.
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
            } catch (ReaderException e2) {
                return null;
            }
        }
    }
}
