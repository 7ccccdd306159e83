/*
 * Covers three picture paths: a photo taken in a chat opens the pager when its row is tapped; a
 * GoImageView moved from a network address to a cached local bitmap keeps the local one when the
 * earlier download answers; and the album ImageLoader scales a 2000 by 2000 PNG served over HTTP
 * below its source width. The first test goes through login and the friend page, while the other
 * two build their loaders by hand and share only the host's run loop.
 */
package net.calviza.taldevel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.sun.net.httpserver.HttpServer;

import net.calviza.taldevel.activities.ImagePagerActivity;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.volley.GoImageView;
import net.calviza.taldevel.widget.GoChatPanel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Generation A: a picture sent in a chat opens in the picture viewer when tapped. */
public class LegacyPictureJobTest extends LegacyJobs {
    @Test
    public void aPictureInTheChatOpensInTheViewerWhenTapped() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        GoRouteTest.Peer lina = new GoRouteTest.Peer(2);
        Screens.tapRow(friends(home), "导游李娜");
        Screens.tap(host.run(1000).getWindow().getDecorView(), R.id.button_one);
        host.run(1000);
        host.type("chat_footer_editor", "你好"); // the phone's keyboard comes up: its height is kept for the tool panel
        Screens.tap(host.current().getWindow().getDecorView(), R.id.chat_send_btn);
        // The peer reads the text message and answers it with a receipt, and does the same after
        // the photo below.
        lina.receipt(lina.next(700));
        Screens.tap(host.current().getWindow().getDecorView(), R.id.chat_footer_more_btn);
        Screens.tapRow(host.run(500).getWindow().getDecorView(), "拍照");
        host.run(5000);
        lina.receipt(lina.next(700));
        ListView list = (ListView) Screens.shown(host.current().getWindow().getDecorView(), R.id.chat_listview);
        // The last visible child of the list is taken as the newest row, the photo just sent.
        View panel = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_item_photo);
        // Climbs parents until a GoChatPanel, which is the view clicked; the cast fails if a
        // parent that is not a View is reached first.
        while (!(panel instanceof GoChatPanel)) {
            panel = (View) panel.getParent();
        }
        panel.performClick();
        assertTrue(String.valueOf(host.run(2000)), host.current() instanceof ImagePagerActivity);
        lina.close();
    }

    /** A chat row's photo view, reused for a picture on the phone while its last row's download runs, keeps that picture. */
    @Test
    public void aReusedPhotoKeepsItsLocalPictureWhenTheOldDownloadComes() throws Exception {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // This 4x4 PNG is the body every request gets, so each download ends with an image that
        // decodes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The Network answers every request with status 200 and that PNG without opening a socket,
        // and the queue runs a single dispatcher thread.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(System.getProperty("java.io.tmpdir"), "reused-photo")), new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) {
                return new NetworkResponse(200, png.toByteArray(), new HashMap<String, String>());
            }
        }, 1);
        queue.start();
        ImageLoader loader = new ImageLoader(queue, BitmapCache.getInstace());
        GoImageView photo = new GoImageView(RuntimeEnvironment.getApplication());
        photo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The first call starts a download of a.jpg through the queue.
        photo.setImageUrl("http://127.0.0.1/upload/a.jpg", "", false, loader);
        Bitmap local = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The bitmap is put in the shared BitmapCache under the same path passed as the local path
        // in the next call.
        BitmapCache.getInstace().putBitmap("/sdcard/DCIM/b.jpg", local);
        // The second call, with the local path and true, gives the view the phone's picture while
        // the a.jpg download may still be in flight.
        photo.setImageUrl("http://127.0.0.1/upload/b.jpg", "/sdcard/DCIM/b.jpg", true, loader);
        host.run(1000);
        // Stopping the queue after the run ends its dispatcher threads so they do not outlive the
        // test.
        queue.stop();
        // assertSame checks the exact bitmap instance, so a bitmap decoded from the downloaded PNG
        // would fail even at the same 4x4 size.
        assertSame(local, ((RoundedDrawable) photo.getDrawable()).getSourceBitmap());
    }

    /** A large picture of the photo wall at an http address is scaled down to its cell, as one on the phone is. */
    @Test
    public void aLargePictureFromTheNetIsScaledToItsCell() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // At 2000 by 2000 the source is large enough that the width check below shows whether it
        // was scaled.
        ImageIO.write(new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] picture = png.toByteArray();
        // Port 0 lets the system pick a free port, read back through getAddress() when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/big.png", exchange -> {
            // The exact length is sent first, so the client gets a fixed-length body that ends
            // when the exchange closes.
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
        net.calviza.taldevel.album.ImageLoader.getInstance(3, net.calviza.taldevel.album.ImageLoader.Type.LIFO)
                .loadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/big.png", cell);
        // Waits at most five seconds (50 times 100 ms); the cast relies on the cell already
        // holding a BitmapDrawable.
        for (int i = 0; i < 50 && ((BitmapDrawable) cell.getDrawable()).getBitmap() == null; i++) {
            host.run(100);
        }
        server.stop(0);
        Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // Any width below 2000 passes, and the failure message gives the size that was found.
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() < 2000);
    }
}
