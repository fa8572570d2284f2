/*
 * Static helpers for copying, listing, sizing, deleting and saving files and bitmaps, plus a
 * splitter for .bie files. bieFileParseBitmap walks the buffer with pictureEnd, which finds where
 * each PNG or JPEG ends from the image's own structure, and decodes each slice. isMarker and
 * matches are helpers for that scan.
 */
package com.ixvivik.ixvivik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * The eight-byte PNG file signature that every PNG starts with.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /**
     * 复制文件。源文件不存在、不可读或写入失败时返回 false，不抛异常。
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        if (!src.isFile() || !src.canRead()) {
            return false;
        }
        // Both streams close on every exit path. The destination is created or truncated when it
        // is opened.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + srcPath + " -> " + dstPath, e);
            return false;
        }
    }

    /**
     * 打印目录下的文件树，depth 为缩进层级。目录不存在或为空时什么也不打印。
     */
    public static void printFile(File dir, int depth) {
        // listFiles returns null when dir is not a directory or cannot be read.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            indent.append("  ");
        }
        for (File file : files) {
            Log.d(TAG, indent + file.getName() + (file.isDirectory() ? "/" : " (" + file.length() + ")"));
            if (file.isDirectory()) {
                printFile(file, depth + 1);
            }
        }
    }

    /**
     * 文件大小的可读形式：512B、1.5KB、2.25MB、1GB
     */
    public static String formatFileSize(long size) {
        // Example: 1536 becomes 1.5 after one division and prints as "1.5KB".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        // The unit index stops at GB, so 1024 to the fourth power prints as "1024GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(value) + units[unit];
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 将图片以 JPEG 写入 file，返回 file。没有图片或写入失败时不写，调用方由 exists() 判断。
     */
    public static File saveBitmapFile(Context context, Bitmap bitmap, File file) {
        if (bitmap == null) {
            return file;
        }
        // opened separates a failed open, which leaves nothing to delete, from a failed compress,
        // whose partial file is removed.
        boolean opened = false;
        boolean saved = false;
        try (OutputStream out = new FileOutputStream(file)) {
            opened = true;
            // Writes JPEG at quality 100; compress returns false when it cannot encode.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapFile: " + file, e);
            saved = false;
        }
        if (opened && !saved) {
            file.delete();
        }
        return file;
    }

    /**
     * 清空缓存目录下的全部文件（目录本身保留）。
     */
    public static void deleteCacheFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory. The emptied subdirectories are then deleted too, and only the top dir
                // stays.
                deleteCacheFile(file);
            }
            file.delete();
        }
    }

    /**
     * Reads in to its end. Closing in is left to the caller.
     */
    public static byte[] getByte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * 解析创意素材的 .bie 文件（叠影图）。
     * <p>
     * 格式：若干张完整的 PNG 或 JPEG 图片首尾相接，没有文件头和索引；第一张为封面。
     * 每张图的结尾由其自身结构确定：PNG 读到 IEND 块为止，JPEG 按段长跳过各段、
     * 扫描压缩数据直到 EOI 标记（EXIF 里嵌入的缩略图因此不会被误当作下一张）。
     * 解出的每张图用 BitmapFactory 解码。
     *
     * @return 各张图片，按文件中的顺序；一张也解不出时返回 null
     */
    public static ArrayList<Bitmap> bieFileParseBitmap(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int start = 0;
        int end;
        // The loop stops at the first slice that is not a complete PNG or JPEG, so any trailing
        // bytes are ignored. A slice that decodes to null is skipped, but scanning goes on.
        while (start < buffer.length && (end = pictureEnd(buffer, start)) > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, start, end - start);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
            start = end;
        }
        return bitmaps.isEmpty() ? null : bitmaps;
    }

    /**
     * 从 start 开始的一张 PNG/JPEG 图片的结束位置（不含），不是完整图片时返回 -1。
     */
    private static int pictureEnd(byte[] b, int start) {
        if (b.length - start >= PNG_SIGNATURE.length && matches(b, start, PNG_SIGNATURE)) {
            int p = start + PNG_SIGNATURE.length;
            // 块：长度(4) 类型(4) 数据 CRC(4)
            while (p + 12 <= b.length) {
                // The big-endian chunk length is built as a long so that a set top bit does not
                // make it negative. For example, 00 00 00 0D gives 13, and with 12 bytes of
                // length, type and CRC the scan moves 25 bytes.
                long length = ((b[p] & 0xFFL) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
                boolean iend = b[p + 4] == 'I' && b[p + 5] == 'E' && b[p + 6] == 'N' && b[p + 7] == 'D';
                // A chunk that reaches past the buffer means the image is truncated.
                if (p + 12 + length > b.length) {
                    return -1;
                }
                p += 12 + (int) length;
                if (iend) {
                    return p;
                }
            }
            return -1;
        }
        // FF D8 is the JPEG start-of-image marker.
        if (b.length - start >= 2 && (b[start] & 0xFF) == 0xFF && (b[start + 1] & 0xFF) == 0xD8) {
            int p = start + 2;
            // Between segments the scan must sit on an FF byte. Anything else ends the loop, and
            // the method returns -1.
            while (p + 1 < b.length && (b[p] & 0xFF) == 0xFF) {
                int marker = b[p + 1] & 0xFF;
                if (marker == 0xD9) { // EOI
                    return p + 2;
                }
                if (marker == 0xFF) { // 填充字节
                    p++;
                } else if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) { // 无长度的标记
                    p += 2;
                } else {
                    if (p + 3 >= b.length) {
                        return -1;
                    }
                    // The segment length counts its own two bytes but not the marker, so a length
                    // of 16 advances 18 bytes from the marker.
                    p += 2 + (((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF));
                    if (marker == 0xDA) { // SOS 之后是压缩数据，直到下一个真正的标记
                        // Stops at the first FF that is followed by a real marker, leaving p on it
                        // for the next pass.
                        while (p + 1 < b.length && !isMarker(b[p], b[p + 1])) {
                            p++;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 压缩数据中的 FF 00 是转义，FF D0-D7 是重启标记，其余 FF xx 是段标记。
     */
    private static boolean isMarker(byte b0, byte b1) {
        int m = b1 & 0xFF;
        return (b0 & 0xFF) == 0xFF && m != 0x00 && !(m >= 0xD0 && m <= 0xD7);
    }

    /**
     * The caller checks that enough bytes remain before calling this.
     */
    private static boolean matches(byte[] b, int offset, byte[] prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (b[offset + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
