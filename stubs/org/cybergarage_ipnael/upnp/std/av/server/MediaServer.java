/*
 * Stand-in for the renamed UPnP library's MediaServer: a device whose content starts at one root
 * container. Started, it shares the phone's own media, the files of its shared picture, camera, film and music
 * folders, in one container each of pictures, videos and music (the empty ones left out), and serves them over HTTP
 * on its own address (its location's host, a free port), where a renderer fetches them. The server lists
 * (SharedMediaPaths) get the covers of the root's containers in their order (coverPaths) and the paths of the videos
 * (videoPaths).
 */
package org.cybergarage_ipnael.upnp.std.av.server;

import android.os.Environment;

import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.server.b.a.SharedMediaPaths;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ResourceNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class MediaServer extends Device {
    private static final String[][] KINDS = {
            {"图片", "object.item.imageItem.photo", "image/", Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES},
            {"视频", "object.item.videoItem", "video/", Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES},
            {"音乐", "object.item.audioItem.musicTrack", "audio/", Environment.DIRECTORY_MUSIC}};
    private final ContainerNode root = new ContainerNode("0", "root");
    private final Map<String, File> files = new ConcurrentHashMap<>();
    private NanoHTTPD http;

    public MediaServer(String friendlyName, String location) {
        super("urn:schemas-upnp-org:device:MediaServer:1", friendlyName, location);
    }

    public ContainerNode getRootNode() {
        return root;
    }

    @Override
    public synchronized boolean start() {
        if (http == null) {
            URI uri = URI.create(location);
            http = new NanoHTTPD(uri.getHost(), 0) {
                @Override
                public Response serve(IHTTPSession session) {
                    File file = files.get(session.getUri().substring(1));
                    try {
                        if (file != null) {
                            return newFixedLengthResponse(Response.Status.OK, mime(file.getName()),
                                    new FileInputStream(file), file.length());
                        }
                    } catch (IOException ignored) {
                        // gone since the scan
                    }
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
                }
            };
            try {
                http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                http = null;
                return false;
            }
            location = uri.getScheme() + "://" + uri.getHost() + ":" + http.getListeningPort() + uri.getPath();
            share();
        }
        return super.start();
    }

    @Override
    public synchronized boolean stop() {
        if (http != null) http.stop();
        http = null;
        return super.stop();
    }

    /** The root's containers: the phone's media of each kind, found in its shared folders. */
    private void share() {
        List<String> videos = SharedMediaPaths.videoPaths;
        List<String> covers = SharedMediaPaths.coverPaths;
        videos.clear();
        covers.clear();
        for (String[] kind : KINDS) {
            List<File> found = new ArrayList<>();
            for (int i = 3; i < kind.length; i++) {
                collect(Environment.getExternalStoragePublicDirectory(kind[i]), kind[2], found);
            }
            if (found.isEmpty()) continue;
            ContainerNode container = new ContainerNode(String.valueOf(root.getNContentNodes() + 1), kind[0]);
            for (File file : found) {
                String id = container.getID() + "$" + container.getNContentNodes();
                String url = "http://" + getLocationAuthority() + "/" + id;
                ItemNode item =
                        new ItemNode(id, file.getName(), kind[1], url);
                item.addResource(new ResourceNode(url, "http-get:*:" + mime(file.getName()) + ":*"));
                container.addNode(item);
                files.put(id, file);
                if (kind[2].equals("video/")) videos.add(file.getPath());
            }
            covers.add(found.get(0).getPath());
            root.addNode(container);
        }
    }

    private static void collect(File dir, String type, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child, type, found);
            else if (mime(child.getName()).startsWith(type) && !found.contains(child)) found.add(child);
        }
    }

    private static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "bmp": case "webp": return "image/" + ext;
            case "mp4": case "3gp": case "mkv": case "avi": return "video/" + ext;
            case "mp3": return "audio/mpeg";
            case "aac": case "m4a": case "wav": case "flac": case "ogg": return "audio/" + ext;
            default: return "application/octet-stream";
        }
    }
}
