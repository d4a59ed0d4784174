package com.pelmebex.pan.transfer;

import com.pelmebex.pan.model.FileItem;

import java.io.File;

import okhttp3.Call;

/** 一条传输任务。dir：0=上传 1=下载；status：0排队 1传输中 2暂停 3完成 4失败 */
public class TransferTask {
    public String name;
    public int dir;
    public volatile int status;
    public volatile long sent, total, speed;  // speed 为 字节/秒
    public volatile String msg = "";          // 失败原因，不为 null

    // 以下仅供 TransferManager 使用
    final int id;               // 也是通知 id
    File file; long parentId;   // 上传：本地文件、目标文件夹
    FileItem item;              // 下载：源文件
    volatile Call call;         // 下载中的请求，移除时取消
    long markTime, markSent;    // 测速窗口起点

    TransferTask(int id, String name, int dir) { this.id = id; this.name = name; this.dir = dir; }

    public int percent() {
        if (status == 3) return 100;
        return total > 0 ? (int) Math.min(100, sent * 100 / total) : 0;
    }
}
