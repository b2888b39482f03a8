/*
 * Stand-in for the renamed UPnP library's MediaRenderer: a device (a TV) that a media controller finds by its search
 * once started, and that takes the controller's AVTransport commands. It fetches what it is told to play from the
 * address given, as a renderer does, and keeps what it plays, its position in seconds and whether it stopped.
 */
package org.cybergarage_ipnael.upnp.std.av.renderer;

import org.cybergarage_ipnael.upnp.Device;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaRenderer extends Device {
    private String playing;
    private int position;
    private boolean stopped = true;

    public MediaRenderer(String friendlyName, String location) {
        super("urn:schemas-upnp-org:device:MediaRenderer:1", friendlyName, location,
                "urn:schemas-upnp-org:service:AVTransport:1", "urn:schemas-upnp-org:service:RenderingControl:1",
                "urn:schemas-upnp-org:service:ConnectionManager:1");
    }

    /** Plays uri from its start: false (and nothing changes) when the content can't be fetched. */
    public synchronized boolean play(String uri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            try (InputStream in = connection.getInputStream()) {
                while (in.read(new byte[8192]) > 0) {
                    // the renderer reads the whole content
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        playing = uri;
        position = 0;
        stopped = false;
        return true;
    }

    /** Moves to seconds within what plays: false when nothing plays. */
    public synchronized boolean seek(int seconds) {
        if (stopped || seconds < 0) return false;
        position = seconds;
        return true;
    }

    public synchronized boolean stopPlaying() {
        stopped = true;
        position = 0;
        return true;
    }

    public synchronized String playing() {
        return playing;
    }

    public synchronized int position() {
        return position;
    }

    public synchronized boolean stopped() {
        return stopped;
    }
}
