package com.evtetec.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the game's content server (the GCS database config service and the AMPS asset
 * service), which is not part of this project. It listens on 127.0.0.1 on a free port and answers
 * lastupdated, getconfig, listassets and downloadasset from the files of a folder that the run
 * gives it: a request for "<base>/getconfig/<app>?..." gets the file "getconfig/<app>", one for
 * "<base>/downloadasset/<app>/<asset>?..." the file "downloadasset/<app>/<asset>", and so on; a
 * missing file gets 404. start() points the "content.server" setting at it.
 */
public final class ContentServer {

    private ContentServer() {
    }

    public static HttpServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(mobile/gcs/v1|amps/api)/", "");
            File file = new File(folder, path);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("content.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
