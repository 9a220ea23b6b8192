/*
 * Stand-in for the phone web server library's service, which no registry serves; written for
 * this project from its callers. It serves the phone's external storage over HTTP on port 5000
 * through NanoHTTPD while it is started.
 */
package com.guo.duoduo.httpserver.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.Html;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import fi.iki.elonen.NanoHTTPD;

public class WebService extends Service {

    public static final int PORT = 5000;
    private StorageServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        server = new StorageServer(Environment.getExternalStorageDirectory());
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            server = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (server != null) {
            server.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A folder's path answers a page of links to its entries, a file's path its bytes, anything
     * else 404.
     */
    static class StorageServer extends NanoHTTPD {
        private final File root;

        StorageServer(File root) {
            super(PORT);
            this.root = root;
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                File rootDir = root.getCanonicalFile();
                File file = new File(rootDir, session.getUri()).getCanonicalFile();
                boolean inside = file.equals(rootDir) || file.getPath().startsWith(rootDir.getPath() + File.separator);
                if (!inside || !file.exists()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
                }
                if (file.isDirectory()) {
                    return newFixedLengthResponse(Response.Status.OK, MIME_HTML, listing(rootDir, file));
                }
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                        new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
            }
        }

        private static String listing(File rootDir, File folder) {
            String base = folder.getPath().substring(rootDir.getPath().length()).replace(File.separatorChar, '/');
            StringBuilder html = new StringBuilder("<html><body><h1>")
                    .append(Html.escapeHtml(base.isEmpty() ? "/" : base)).append("</h1><ul>");
            File[] entries = folder.listFiles();
            if (entries != null) {
                Arrays.sort(entries);
                for (File entry : entries) {
                    String name = entry.getName() + (entry.isDirectory() ? "/" : "");
                    html.append("<li><a href=\"").append(Html.escapeHtml(Uri.encode(base + "/" + name, "/"))).append("\">")
                            .append(Html.escapeHtml(name)).append("</a></li>");
                }
            }
            return html.append("</ul></body></html>").toString();
        }
    }
}
