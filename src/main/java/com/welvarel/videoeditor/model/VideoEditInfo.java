/*
 * Adds a file path, a time value and a video path to the track fields of MusicBean. The
 * four-argument constructor also fills the inherited date and name.
 */
package com.welvarel.videoeditor.model;

import java.io.Serializable;

/**
 * function: 保存 视频源文件，经过裁剪的视频，经过合并视频
 */

public class VideoEditInfo extends MusicBean implements Serializable {
    public String path;
    public long time;
    public String videoPath;

    public VideoEditInfo() {
    }

    public VideoEditInfo(String videoPath, String filePath, String date, String name) {
        this.videoPath = videoPath;
        this.path = filePath;
        this.date = date;
        this.name = name;
    }

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
