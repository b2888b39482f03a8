package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/** An album with its tracks (media/album/get_info). */
public class AlbumDetail extends BaseResponse {
    @Expose
    public String album_id;
    @Expose
    public String album_name;
    @Expose
    public List<MusicInfo_Album> music_list;

    public static class MusicInfo_Album implements Serializable {
        @Expose
        private String music_id;
        @Expose
        private String music_name;
        @Expose
        private String singer_name;
        @Expose
        private String album_name;
        /** Seconds, as text. */
        @Expose
        private String duration;

        public String getMusic_id() {
            return music_id;
        }

        public String getMusic_name() {
            return music_name;
        }

        public String getSinger_name() {
            return singer_name;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public String getDuration() {
            return duration;
        }
    }
}
