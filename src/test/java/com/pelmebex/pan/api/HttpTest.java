/*
 * Checks three server answers against Http through Api.init: an error code, an answer without
 * data, and a non-JSON body. A local HttpServer picks each answer by path, and ask points SP's
 * base URL at that path.
 */
package com.pelmebex.pan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.util.SP;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** How Http reads an answer, and SP's base address, which every request goes to. */
public class HttpTest extends AppTest {

    /** The answer, or the failure text, of one call to base + path. */
    private static Object ask(String base, String path) {
        SP.setBaseUrl(base + path);
        // SP stores the base URL with a trailing slash, so requests go to /err/, /nodata/ or
        // /bad/.
        assertEquals(base + path + "/", SP.baseUrl());
        // call throws AssertionError with the failure text; it becomes a "fail " string so every
        // case compares as a string.
        try { return call(cb -> Api.init(cb)).toString(); } catch (AssertionError e) { return "fail " + e.getMessage(); }
    }

    @Test public void readsAnswers() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            byte[] b = (p.equals("/err/") ? "{\"code\":3,\"msg\":\"余额不足\",\"data\":{\"a\":1}}"
                    : p.equals("/nodata/") ? "{\"code\":0,\"msg\":\"ok\"}" : "<html>502</html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        try {
            String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            assertEquals("fail 余额不足", ask(base, "err"));
            assertEquals("{}", ask(base, "nodata"));
            // Any other path gets HTML, which fails to parse.
            assertTrue(((String) ask(base, "bad")).startsWith("fail 解析失败"));
        } finally { s.stop(0); }
    }
}
