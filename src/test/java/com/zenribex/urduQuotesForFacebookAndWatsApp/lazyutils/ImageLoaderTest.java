/*
 * Runs ImageLoader under Robolectric with native graphics, with internet loads going to a local
 * HTTP server that each test starts before it runs and stops after. Every test goes through
 * display, which fills a builder from loader.getBuilder() with a listener that records the bitmap
 * and sets called, then hands the builder to DisplayImage. waitForLoad then polls until that
 * listener has run. The server counts each request, so a test can tell a cached answer from a new
 * download. JUnit makes a new instance for each test, so the loader, view and counter start fresh.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.lazyutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenribex.urduQuotesForFacebookAndWatsApp.ActivityEditImageTest;
import com.zenribex.urduQuotesForFacebookAndWatsApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageLoader loader = new ImageLoader(context);
    private final ImageView view = new ImageView(context);
    /**
     * Counts every request the handler sees, 404s included.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Bitmap loaded;
    private boolean called;

    /** Serves a PNG at /picture.png; every other path is not found. */
    @Before
    public void startServer() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ActivityEditImageTest.picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                boolean found = exchange.getRequestURI().getPath().equals("/picture.png");
                // A length of -1 sends no body for the 404; for 200 the declared length must match
                // the bytes written below.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                if (found) {
                    exchange.getResponseBody().write(body);
                }
                // Without close the client would keep waiting for the exchange to end.
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private ImageLoader.ImageLoaderBuilder display(String url, ImageLoader.LoadResource resource, int imgSize) {
        // Reset before DisplayImage, because a cached image can reach the listener during that
        // call, as the second display in internetImageIsCachedInFileAndMemory shows.
        called = false;
        ImageLoader.ImageLoaderBuilder builder = loader.getBuilder();
        builder.url = url;
        builder.loadResource = resource;
        builder.imgSize = imgSize;
        builder.imageView = view;
        builder.onLoadLinstener = new ImageLoader.OnLoad() {
            public void onLoadComplete(Bitmap bitmap, ImageLoader.ImageLoaderBuilder b) {
                loaded = bitmap;
                called = true;
            }
        };
        loader.DisplayImage(builder);
        return builder;
    }

    private void waitForLoad() throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds; each round drains the main looper so that
        // work posted to it, such as the listener call, can run.
        for (int i = 0; i < 250 && !called; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(called);
    }

    private Bitmap shown() {
        // The cast fails if the view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void assetImageIsHalvedWhileBothHalvesStayAtLeastImgSize() throws Exception {
        // masks/no_mask.png is 100x100: 50x50 still holds 40, 25x25 would not.
        display("masks/no_mask.png", ImageLoader.LoadResource.ASSETS_FOLDER, 40);
        waitForLoad();
        assertEquals(50, loaded.getWidth());
        assertEquals(50, loaded.getHeight());
        // The view shows the very bitmap the listener got, not a copy.
        assertSame(loaded, shown());
    }

    @Test
    public void internetImageIsCachedInFileAndMemory() throws Exception {
        String url = url("/picture.png");
        display(url, ImageLoader.LoadResource.INTERNET, 0);
        waitForLoad();
        assertTrue(loaded.sameAs(ActivityEditImageTest.picture()));
        assertSame(loaded, shown());
        // The download also left a file that FileCache finds under the same url.
        assertTrue(new FileCache(context).getFile(url).exists());

        Bitmap first = loaded;
        display(url, ImageLoader.LoadResource.INTERNET, 0);
        // No wait here: called is already true, so the listener was reached within DisplayImage.
        assertTrue(called);
        assertSame(first, loaded);
        // Still one request, so the second display fetched nothing.
        assertEquals(1, requests.get());

        loader.clearCompleteCache();
        assertFalse(new FileCache(context).getFile(url).exists());
    }

    @Test
    public void failedLoadLeavesTheStubAndGivesTheListenerNull() throws Exception {
        // The handler answers 404 for every path but /picture.png.
        display(url("/missing.png"), ImageLoader.LoadResource.INTERNET, 0);
        waitForLoad();
        assertNull(loaded);
        Bitmap stub = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        // sameAs compares size, config and pixels, so the view still shows the launcher icon.
        assertTrue(shown().sameAs(stub));
    }
}
