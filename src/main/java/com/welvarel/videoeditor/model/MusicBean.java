/*
 * Serializable holder for one audio track's details, filled field by field; the two-argument
 * constructor sets only name and path, and every other field keeps its default.
 */
package com.welvarel.videoeditor.model;

import java.io.Serializable;

/**
 * function: 音乐bean类
 */

public class MusicBean implements Serializable {
    public String name;
    public String musicTime;
    public String musicPath;
    public String singer;
    public int duration;
    public long size;
    public String date;
    //是否为音乐prm
    public boolean isMusic;
    public String from;

    public MusicBean() {
    }

    public MusicBean(String name, String musicPath) {
        this.name = name;
        this.musicPath = musicPath;
    }

}
