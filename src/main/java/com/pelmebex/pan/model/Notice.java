/*
 * Plain data holder for a notice's id, popup flag, title and content.
 */
package com.pelmebex.pan.model;

/** 公告：popup=1 时主界面弹一次 */
public class Notice {
    public long id;
    public int popup;
    public String title, content;
}
