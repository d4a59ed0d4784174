/*
 * Checks how Avatar.absolute turns stored links into full URLs, following the current server
 * address.
 */
package com.pelmebex.pan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelmebex.pan.AppTest;

import org.junit.Test;

/** Avatar.absolute: every image, file and package link the app fetches goes through it. */
public class AvatarTest extends AppTest {
    @Test public void absolute() {
        String o = "http://127.0.0.1:" + server.port();
        assertEquals("https://cdn.test/a.png", Avatar.absolute(" https://cdn.test/a.png "));
        assertEquals("http://cdn.test/a.png", Avatar.absolute("http://cdn.test/a.png"));
        // Relative links, with or without a leading slash, resolve to scheme, host and port only;
        // for example, /f/3 becomes the origin plus /f/3.
        assertEquals(o + "/f/3", Avatar.absolute("/f/3"));
        assertEquals(o + "/avatar/a.jpg", Avatar.absolute("avatar/a.jpg"));
        // A scheme-relative link is given https.
        assertEquals("https://cdn.test/b.png", Avatar.absolute("//cdn.test/b.png"));
        assertNull(Avatar.absolute(" "));
        // A changed address with its own port is used at once for later links.
        SP.setBaseUrl("https://pan.test:8443");
        assertEquals("https://pan.test:8443/f/3", Avatar.absolute("/f/3"));
    }
}
