/*
 * Describes styling for a text range from one position to another, with color and size both
 * defaulting to -1.
 */
package com.zenreren.practice.modle;

public class SpanModel {
    /**
     * 文本颜色
     */
    public int foreGroundColor = -1;
    /**
     * 文本字体大小
     */
    public int textSize = -1;
    /**
     * 开始位置
     */
    public int from;
    /**
     * 结束位置
     */
    public int to;
}
