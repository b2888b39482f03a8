/*
 * Holder-idiom singleton exposing the WebSocketManager that WebSocketManager.getInstance last
 * registered; because the manager sits in a static field, getManager returns null before that
 * call.
 */
package com.melsadex.join.homed.websocket;

public class SocketManagerProvider {
    private static class InstanceHolder {

        private static SocketManagerProvider INSTANCE= new SocketManagerProvider();
    }

    private SocketManagerProvider() {
    }

    public static SocketManagerProvider getInstance() {
       return InstanceHolder.INSTANCE;
    }

    private static WebSocketManager manager;

    public void setManager(WebSocketManager manager) {
        SocketManagerProvider.manager = manager;
    }


    public WebSocketManager getManager() {
        return manager;
    }
}
