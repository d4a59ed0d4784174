/*
 * Plain data holder for a user's profile, VIP and boost expiry, and storage usage.
 */
package com.pelmebex.pan.model;

/** 用户资料（到期时间为秒级时间戳） */
public class User {
    public String username, nickname, email, phone, avatar;
    public boolean is_vip;
    public int level;
    public long vip_expire_at, boost_expire_at, used_bytes, quota_bytes;
}
