package com.ixvivik.ixvivik.vender.zxing;

/**
 * 扫码结果回调
 */
public interface OnCaptureCallback {
    /**
     * @param result 识别出的文本
     * @return true 表示已处理；false 则继续扫描
     */
    boolean onResultCallback(String result);
}
