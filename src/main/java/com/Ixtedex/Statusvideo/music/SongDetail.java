package com.Ixtedex.Statusvideo.music;

/**
 * One song read from the device's media store: its id, names, file path and length. The duration
 * is kept as the media store gives it, a string of milliseconds.
 */
public class SongDetail {

    private long id;
    private String artist;
    private String title;
    private String path;
    private String display_name;
    private String duration;

    public SongDetail(long id, String artist, String title, String path, String display_name, String duration) {
        this.id = id;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.display_name = display_name;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDisplay_name() {
        return display_name;
    }

    /**
     * Length in milliseconds, as a string.
     */
    public String getDuration() {
        return duration;
    }

    /**
     * Same value as getDuration(): the length in milliseconds as a string, for callers that parse
     * it into a long.
     */
    public String getDurationLong() {
        return duration;
    }

    /**
     * Two entries are the same song when they have the same media id and the same file.
     */
    public boolean isSameSong(SongDetail other) {
        if (other == null) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        return path == null ? other.path == null : path.equals(other.path);
    }
}
