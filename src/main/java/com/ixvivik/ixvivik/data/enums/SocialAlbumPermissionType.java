/*
 * Maps the numeric album visibility to its display label by a linear search over the constants.
 */
package com.ixvivik.ixvivik.data.enums;

/**
 * 社交相册的可见范围，取值与接口字段 publics 相同。
 */
public enum SocialAlbumPermissionType {

    PRIVATE(0, "私密"),
    PUBLIC(1, "公开");

    private final int value;
    private final String label;

    SocialAlbumPermissionType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * 返回取值对应的显示文字，未知取值返回 ""。
     */
    public static String nameOf(int value) {
        // For example, nameOf(1) returns PUBLIC's label and nameOf(0) returns PRIVATE's; nameOf(2)
        // matches nothing and falls through to the empty-string return.
        for (SocialAlbumPermissionType type : values()) {
            if (type.value == value) {
                return type.label;
            }
        }
        return "";
    }
}
