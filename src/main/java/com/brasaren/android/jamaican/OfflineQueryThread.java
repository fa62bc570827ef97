/*
 * A background thread sends one HTTP GET to the game server, carrying the query in a request
 * header, and reads the whole response body. Decoding and every change to the shared service
 * fields happen in runnables posted through service.deviceInfo.runOnMainThread. Both the success
 * path and any exception clear service.request there. The decoded reply is then dispatched by type
 * to service.listener. A decode failure, or any exception while connecting or reading, ends in
 * service.fail.
 */
package com.brasaren.android.jamaican;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class OfflineQueryThread extends Thread {
    final ServerRequest service;
    private String query;

    OfflineQueryThread(ServerRequest service, String query) {
        this.service = service;
        this.query = query;
    }

    @Override
    public final void run() {
        try {
            // The brasaren.gameServerUrl system property overrides the URL. Otherwise it is built
            // by Utils.buildUrl with a flag from AndroidCompat.isLollipopOrLater.
            URL url = new URL(System.getProperty("brasaren.gameServerUrl", Utils.buildUrl("game-server.example/offline",
                    AndroidCompat.isLollipopOrLater())));
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                // With both timeouts set, an unreachable or silent server ends in the catch block
                // after about five seconds instead of blocking the thread.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                // The query travels as a request header, not in the URL.
                connection.setRequestProperty("query", query);
                connection.connect();
                // The body is fully read before the finally block disconnects, so the posted
                // runnable works only on this byte array.
                byte[] response = MoveFormatter.readAll(connection.getInputStream());
                // Decoding and listener callbacks are posted through the service's connection
                service.deviceInfo.runOnMainThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The bytes are transformed in place by Utils.xorBytes before decoding.
                        Utils.xorBytes(response);
                        final MessageBody request = service.request;
                        // The pending request is cleared before decoding, so every outcome,
                        // including a decode failure, leaves no request pending. The captured copy
                        // is cast to LoginMessage or GameInfoMessage below, depending on the reply
                        // type.
                        service.request = null;
                        MessageBody reply;
                        try {
                            reply = ServerMessageCodec.decode(response);
                        } catch (IOException e) {
                            service.fail(e);
                            return;
                        }
                        // An EmptyMessage reply is reported to the listener as an incompatible
                        // version.
                        if (reply instanceof EmptyMessage) {
                            if (service.listener != null) {
                                service.listener.onIncompatibleVersion();
                            }
                        } else if (reply instanceof AuthResponse) {
                            final AuthResponse authReply = (AuthResponse) reply;
                            switch (authReply.result) {
                                case PLAYER_EXISTS:
                                    if (service.listener != null) {
                                        service.listener.onPlayerExists();
                                    }
                                    break;
                                case TECHNICAL_ERROR:
                                    if (service.listener != null) {
                                        service.listener.onTechnicalError();
                                    }
                                    break;
                                case SUCCESS:
                                    // On SUCCESS the user is stored from the login request's text
                                    // and the returned userId before the listener hears
                                    // onRegistered.
                                    service.setUser(((LoginMessage) request).text,
                                            Integer.valueOf(authReply.userId));
                                    if (service.listener != null) {
                                        service.listener.onRegistered();
                                    }
                                    break;
                                default:
                                    Assertions.fail();
                                    break;
                            }
                        } else if (reply instanceof ResultMessage) {
                            if (service.listener != null) {
                                service.listener.onSuccess(
                                        (GameInfoMessage) request, (ResultMessage) reply);
                            }
                        } else {
                            Assertions.fail();
                        }
                    }
                });
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            service.deviceInfo.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    service.request = null;
                    service.fail(e);
                }
            });
        }
    }
}
