package com.Ixtedex.Statusvideo.mystudio;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for the studio's video list.
 */
public class VideoUtil {

    /**
     * Sorts the list in place, newest first by createTime; videos with the same time are ordered
     * by file name.
     */
    public static void sort(List<VideoEntity> videos) {
        if (videos == null) {
            return;
        }
        Collections.sort(videos, new Comparator<VideoEntity>() {
            @Override
            public int compare(VideoEntity a, VideoEntity b) {
                int byTime = Long.compare(b.getCreateTime(), a.getCreateTime());
                if (byTime != 0) {
                    return byTime;
                }
                String nameA = a.getFileName() == null ? "" : a.getFileName();
                String nameB = b.getFileName() == null ? "" : b.getFileName();
                return nameA.compareToIgnoreCase(nameB);
            }
        });
    }
}
