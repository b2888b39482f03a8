/*
 * Stand-in for the platform's music service, not the real service: a module of the loopback
 * PlatformServer for the music screens (singers, albums, a song's details with its play address,
 * and its lyric file). Its answers are computed from platform/server/music.json: lists page, an
 * album lists its songs, a song names the address of its lyric on this server; every call but the
 * lyric file must carry an access token that AccountApi handed out. The music column's program
 * lists (a singer's MVs) come from LiveApi.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MusicApi implements PlatformServer.Api {
    private PlatformServer server;
    private JsonObject data;

    @Override
    public void register(PlatformServer server) {
        this.server = server;
        data = server.data("music.json");
        server.route("/media/singer/get_list", r -> withSession(r, page(all("singers"), r)));
        server.route("/media/singer/get_info", r -> withSession(r, info("singers", "singer_id", r.param("singerid", ""))));
        server.route("/media/album/get_list", r -> withSession(r, page(all("albums"), r)));
        server.route("/media/album/get_info", r -> withSession(r, album(r.param("albumid", ""))));
        server.route("/media/music/get_info", r -> withSession(r, music(r)));
        for (JsonElement song : data.getAsJsonArray("songs")) {
            final String lyric = song.getAsJsonObject().get("lyric").getAsString();
            server.route("/lyric/" + song.getAsJsonObject().get("music_id").getAsString() + ".lrc", r -> lyric);
        }
    }

    private Object withSession(PlatformServer.Request r, JsonObject answer) {
        return AccountApi.userOf(server, r) == null ? PlatformServer.error(AccountApi.BAD_TOKEN, "token无效") : answer;
    }

    private List<JsonObject> all(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    private JsonObject find(String name, String key, String id) {
        for (JsonObject item : all(name)) {
            if (item.get(key).getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private JsonObject info(String name, String key, String id) {
        JsonObject item = find(name, key, id);
        if (item == null) {
            return PlatformServer.error(9021, "内容不存在");
        }
        JsonObject answer = item.deepCopy();
        answer.addProperty("ret", 0);
        answer.addProperty("ret_msg", "success");
        return answer;
    }

    /** The album with its songs, each song's duration as text. */
    private JsonObject album(String id) {
        JsonObject answer = info("albums", "album_id", id);
        if (answer.get("ret").getAsInt() != 0) {
            return answer;
        }
        JsonArray songs = new JsonArray();
        for (JsonObject song : all("songs")) {
            if (song.get("album_id").getAsString().equals(id)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"music_id", "music_name", "singer_name", "album_name"}) {
                    item.add(key, song.get(key));
                }
                item.addProperty("duration", song.get("duration").getAsString());
                songs.add(item);
            }
        }
        answer.add("music_list", songs);
        return answer;
    }

    /** A song's details: its play address with a play token, and its lyric's address here. */
    private JsonObject music(PlatformServer.Request r) {
        String id = r.param("musicid", "");
        JsonObject answer = info("songs", "music_id", id);
        if (answer.get("ret").getAsInt() != 0) {
            return answer;
        }
        String host = "http://" + r.header("Host");
        answer.remove("lyric");
        answer.addProperty("lyric_url", host + "/lyric/" + id + ".lrc");
        answer.addProperty("play_token", "pt" + id);
        answer.addProperty("is_favourite", 0);
        answer.add("poster_list", PlatformServer.poster(id));
        JsonObject attribute = new JsonObject();
        attribute.addProperty("format", "mp3");
        attribute.addProperty("quality", "标清");
        attribute.addProperty("url", host + "/music/" + id + ".mp3");
        JsonArray attributes = new JsonArray();
        attributes.add(attribute);
        answer.add("attribute_info", attributes);
        return answer;
    }

    private static JsonObject page(List<JsonObject> items, PlatformServer.Request r) {
        int size = Math.max(1, r.intParam("pagenum", 20));
        int from = (Math.max(1, r.intParam("pageidx", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            list.add(items.get(i));
        }
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("total", String.valueOf(items.size()));
        answer.add("list", list);
        return answer;
    }
}
