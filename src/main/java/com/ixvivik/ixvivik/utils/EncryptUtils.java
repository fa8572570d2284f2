/*
 * Computes MD5 and SHA-1 digests of strings and an MD5 digest of a file's contents, returned as
 * hex text. String digests go through the byte[] encrypt and then toHexString, which yields
 * uppercase hex; encryptMD5 lowercases that, while encryptSHA1 keeps it uppercase. md5ForFile
 * builds lowercase hex itself and returns null instead of throwing when reading fails.
 */
package com.ixvivik.ixvivik.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    public static final String encryptMD5(String value) {
        // A null value is hashed as the empty string instead of throwing.
        value = value == null ? "" : value;

        try {
            return encrypt(value, "MD5").toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown unchecked, so callers never handle the checked
            // exception.
            throw new RuntimeException(e);
        }

    }

    public static final String encryptSHA1(String value) {
        value = value == null ? "" : value;

        try {
            return encrypt(value, "SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static final String encrypt(String value, String MessageDigestAlgorithm) throws NoSuchAlgorithmException {
        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        return toHexString(encrypt(value.getBytes(), MessageDigestAlgorithm));
    }

    private static final byte[] encrypt(byte[] b, String MessageDigestAlgorithm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(MessageDigestAlgorithm);
        md.reset();
        md.update(b);
        return md.digest();
    }

    private static final String toHexString(byte[] data) {
        // Two characters per byte; masking with 0xff maps negative bytes to 0–255, so -1 becomes
        // ff, and single-digit results get a leading zero.
        StringBuffer sb = new StringBuffer(data.length << 1);

        for (int i = 0; i < data.length; i++) {
            String tmp = Integer.toHexString(data[i] & 0xff);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append(tmp);
        }

        return sb.toString().toUpperCase();
    }

    /**
     * @param file 文件
     * @return 当文件不存在或者是其他错误，会返回null
     */
    public static String md5ForFile(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            try (FileInputStream is = new FileInputStream(file)) {
                DigestInputStream digestInputStream = new DigestInputStream(is, md);
                byte[] bytes = new byte[1024];
                // Each read through the DigestInputStream feeds its bytes into md; the loop ends
                // when read returns -1 at end of file.
                while (digestInputStream.read(bytes) > 0) {
                    // do nothing
                    // just read for compute
                }
                byte[] result = digestInputStream.getMessageDigest().digest();
                StringBuilder sb = new StringBuilder(result.length * 2);
                for (byte b : result) {
                    int v = b & 0xFF;
                    if (v < 16) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(v));
                }
                return sb.toString();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after a missing file, an unavailable algorithm or a read error, each of which
        // prints its stack trace first.
        return null;
    }

}
