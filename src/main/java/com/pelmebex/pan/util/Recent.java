/*
 * Keeps a local most-recently-used list of files, newest first and capped at 50, stored as one
 * JSON array string through SP. add() reads the whole list, drops entries with the same id,
 * prepends a fresh copy stamped with the current time in seconds, trims the list and writes it
 * back. list() turns missing or unparsable JSON into an empty list.
 */
package com.pelmebex.pan.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.pan.model.FileItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Recent {
    private static final int MAX = 50;
    private static final Gson gson = new Gson();

    /** 记录最近文件（同一文件去重，置顶，最多50条；目录不记录） */
    public static void add(FileItem f) {
        if (f == null || f.is_dir) return;
        // list() never returns null, so the removal loop needs no null check.
        List<FileItem> list = list();
        Iterator<FileItem> it = list.iterator();
        while (it.hasNext()) if (it.next().id == f.id) it.remove();
        // 存一份副本而非原对象
        FileItem copy = new FileItem();
        // Only these fields are carried into the stored copy; the directory flag is not copied.
        copy.id = f.id;
        copy.parent_id = f.parent_id;
        copy.size = f.size;
        copy.created_at = f.created_at;
        copy.modified_at = System.currentTimeMillis() / 1000;  // 索引时间 = 最近访问
        copy.name = f.name;
        copy.ext = f.ext;
        copy.category = f.category;
        copy.mime = f.mime;
        copy.sha1 = f.sha1;
        copy.url = f.url;
        copy.starred = f.starred;
        // Newest goes to index 0, so trimming from the end drops the oldest; at 51 entries the
        // last one is removed.
        list.add(0, copy);
        while (list.size() > MAX) list.remove(list.size() - 1);
        SP.recentJson(gson.toJson(list));
    }

    public static List<FileItem> list() {
        try {
            String j = SP.recentJson();
            if (j == null || j.isEmpty()) return new ArrayList<>();
            Type t = new TypeToken<List<FileItem>>() {}.getType();
            List<FileItem> l = gson.fromJson(j, t);
            return l != null ? l : new ArrayList<>();
        } catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * An empty string makes list() return an empty list.
     */
    public static void clear() { SP.recentJson(""); }
}
