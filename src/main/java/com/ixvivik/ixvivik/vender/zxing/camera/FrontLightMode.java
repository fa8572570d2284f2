package com.ixvivik.ixvivik.vender.zxing.camera;

/**
 * 闪光灯模式
 */
public enum FrontLightMode {
    /**
     * 打开相机时即开闪光灯
     */
    ON,
    /**
     * 按环境光：太暗时出现闪光灯按钮，足够亮时收起并关灯
     */
    AUTO,
    /**
     * 不自动处理，只能手动开关
     */
    OFF
}
