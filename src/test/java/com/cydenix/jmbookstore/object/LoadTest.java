/*
 * Tests the static readers in Load on temporary files, in-memory streams and a loopback HTTP
 * server. readTextFromFile rejoins lines with "\n" and drops the final line break, while
 * readRawTextFromFile returns the bytes unchanged, and neither leaves the file open. The stream
 * readers end every line with "\n" and return "" for an empty stream. readJSONData returns the
 * body with a trailing newline while the server is up, and "" once the server is stopped.
 */
package com.cydenix.jmbookstore.object;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class LoadTest {

    /** Whether this process still holds the file open, as Linux lists it. */
    private static boolean held(File file) throws Exception {
        // Each entry in /proc/self/fd is a link for one open descriptor, and resolving it gives
        // the file it points to, so a match means the file is still held.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalFile().equals(file.getCanonicalFile())) return true;
        return false;
    }

    @Test
    public void fileAndStreamReaders() throws Exception {
        File f = File.createTempFile("load", ".txt");
        Files.write(f.toPath(), "a\r\nb\n".getBytes("UTF-8"));
        // "a\r\nb\n" becomes "a\nb" because lines are rejoined with "\n" and the final line break
        // is dropped; the raw reader keeps the "\r" and the trailing newline.
        assertEquals("a\nb", Load.readTextFromFile(f.getPath()));
        assertEquals("a\r\nb\n", Load.readRawTextFromFile(f.getPath()));
        assertFalse(held(f));
        // A missing file gives an empty string, not an exception.
        assertEquals("", Load.readTextFromFile("/no/such/file"));
        // Every line, including the last, gets "\n", so "a\nb" comes back as "a\nb\n".
        assertEquals("a\nb\n", Load.convertStreamToString(new ByteArrayInputStream("a\nb".getBytes("UTF-8"))));
        assertEquals("a\nb\n", Load.readInputStreamToString(new ByteArrayInputStream("a\nb".getBytes("UTF-8"))));
        assertEquals("", Load.readInputStreamToString(new ByteArrayInputStream(new byte[0])));
    }

    @Test
    public void readsJsonFromAServerAndNothingWhenItIsGone() throws Exception {
        // The server binds to loopback on port 0, and the port the OS chose is read back to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/books.json", exchange -> {
            byte[] body = "{\"books\":[\"b1\"]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/books.json";
        try {
            assertEquals("{\"books\":[\"b1\"]}\n", Load.readJSONData(url));
        } finally {
            server.stop(0);
        }
        // After stop(0) the connection fails, and readJSONData returns "" instead of throwing.
        assertEquals("", Load.readJSONData(url));
    }
}
