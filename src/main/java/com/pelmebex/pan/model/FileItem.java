package com.pelmebex.pan.model;

import java.io.Serializable;

/** 文件/文件夹（Gson 按字段名填充；Intent 传递靠 Serializable） */
public class FileItem implements Serializable {
    public long id, parent_id, size, created_at, modified_at;  // 时间为秒
    public String name, ext, category, mime, sha1, url;         // category: image/video/audio/doc/archive/其他
    public boolean starred, is_dir;
    public boolean selected;  // 多选状态（仅本地）

    // 从 Intent 取回的是副本，按 id 判等
    @Override public boolean equals(Object o) { return o instanceof FileItem && ((FileItem) o).id == id; }
    @Override public int hashCode() { return (int) (id ^ (id >>> 32)); }
}
