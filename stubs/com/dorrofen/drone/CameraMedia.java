/*
 * Part of the drone stand-in's camera module (CameraPort): the files on its card, listed as JSON
 * for MEDIA_FILES, their thumbnails on its web server (HTTP port 8080, any path of a listed file
 * gives a small JPEG), and its real-time stream (TCP port 2229: while a stream is open, one
 * length-prefixed H.264 access unit every 100 ms to whoever connects).
 */
package com.dorrofen.drone;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class CameraMedia {
    static final int HTTP_PORT = 8080;
    static final int STREAM_PORT = 2229;

    private final List<String> files = new ArrayList<>();
    private HttpServer http;
    private ServerSocket stream;
    private volatile boolean streaming;
    private volatile boolean running;

    void start(InetAddress addr) throws Exception {
        running = true;
        http = HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = has(path) ? thumbnail() : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        stream = new ServerSocket();
        stream.setReuseAddress(true);
        stream.bind(new InetSocketAddress(addr, STREAM_PORT));
        Thread t = new Thread(this::acceptStream, "camera-stream");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        running = false;
        try {
            http.stop(0);
            stream.close();
        } catch (Exception ignored) {
        }
    }

    void setStreaming(boolean on) {
        streaming = on;
        System.out.println("camera: real-time stream " + (on ? "open" : "closed"));
    }

    synchronized void add(boolean video) {
        files.add(String.format("/DCIM/%s_%04d.%s", video ? "VID" : "IMG", files.size() + 1, video ? "MOV" : "JPG"));
    }

    private synchronized boolean has(String path) {
        return files.contains(path);
    }

    /** The files, newest first, as the MEDIA_FILES answer lists them. */
    synchronized String listJson() {
        StringBuilder sb = new StringBuilder("{\"file_list\":[");
        for (int i = files.size() - 1; i >= 0; i--) {
            String path = files.get(i);
            String name = path.substring(path.lastIndexOf('/') + 1);
            sb.append(i < files.size() - 1 ? "," : "").append("{\"name\":\"").append(name).append("\",\"path\":\"")
                    .append(path).append("\",\"video\":").append(path.endsWith(".MOV")).append(",\"size\":1024,\"type\":1}");
        }
        return sb.append("]}").toString();
    }

    private static byte[] thumbnail() {
        try {
            BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) for (int y = 0; y < 18; y++) image.setRGB(x, y, 0x3366aa);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private void acceptStream() {
        while (running) {
            try {
                final Socket s = stream.accept();
                Thread t = new Thread(() -> sendFrames(s), "camera-stream-link");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    /** A key frame (SPS + IDR slice start codes), then one access unit every 100 ms. */
    private void sendFrames(Socket s) {
        try (Socket link = s; DataOutputStream out = new DataOutputStream(link.getOutputStream())) {
            for (int n = 0; running && streaming; n++) {
                byte[] unit = n % 30 == 0
                        ? new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, 0, 0, 0, 1, 0x65, (byte) 0x88, (byte) n}
                        : new byte[]{0, 0, 0, 1, 0x41, (byte) 0x9a, (byte) n};
                out.writeInt(unit.length);
                out.write(unit);
                out.flush();
                Thread.sleep(100);
            }
        } catch (Exception ignored) {
        }
    }
}
