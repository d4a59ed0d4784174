/*
 * Plain data holder with an image URL and a link URL.
 */
package com.pelmebex.pan.model;

/** 轮播图 */
public class Banner {
    public String image_url, link_url;
}
