package com.Ixtedex.Statusvideo.gallery.model;

/**
 * One picture on the device: its MediaStore id (-1 when it does not come from the MediaStore), its
 * display name and its file path. Two images are equal when id and path match.
 */
public class Image {

    private long id;
    private String name;
    private String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        if (id != other.id) {
            return false;
        }
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }
}
