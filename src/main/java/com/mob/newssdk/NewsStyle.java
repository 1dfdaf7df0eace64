/*
 * Integer codes for three news item layouts: small image, large image and video.
 */
package com.mob.newssdk;

public class NewsStyle {

    public static final int STYLE_SMALL = 1; // 小图
    public static final int STYLE_LARGE = 2; // 大图
    public static final int STYLE_VIDEO = 3; // 视频
}
