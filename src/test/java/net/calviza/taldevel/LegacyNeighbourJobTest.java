/*
 * Runs one end-to-end LAN check after a real login: a UDP socket on this machine plays a second
 * phone, sends a JSON beat to the app's port and expects a beat back, then checks that the
 * neighbour screen shows the sender's name. It then sends a raw voice packet to a second port,
 * waits for the tool page's voice icon to become visible, and taps it to read the playback error
 * toast. The socket and the app share the address from the taldevel.lan property, so that property
 * must be set before the test runs.
 */
package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.activities.NeighborActivity;
import net.calviza.taldevel.goroute.SimpleEncrypter;
import net.calviza.taldevel.widget.gohome.GoHome;
import net.calviza.taldevel.widget.gohome.RtVoiceIcon;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * LAN neighbours and live voice with A's Daemon running: a second phone on this machine (the LAN
 * setting taldevel.lan) speaks A's LAN protocol, beats and voice packets.
 */
public class LegacyNeighbourJobTest extends LegacyJobs {
    @Test
    public void aNeighbourAndTheAppSeeEachOtherAndItsVoiceWakesTheIcon() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        InetAddress lan = InetAddress.getByName(System.getProperty("taldevel.lan"));
        try (DatagramSocket phone = new DatagramSocket()) {
            // A ten-second receive timeout makes a missing answer fail the test with a
            // SocketTimeoutException instead of hanging the run.
            phone.setSoTimeout(10000);
            String mac = "02:00:00:00:00:99";
            long time = 42;
            JSONObject beat = new JSONObject();
            beat.put("k1", 507);
            beat.put("k403", phone.getLocalPort());
            beat.put("k404", phone.getLocalPort());
            beat.put("k10", "127.0.0.1");
            beat.put("k3", 2);
            beat.put("k9", 2);
            beat.put("k6", time);
            beat.put("k8", mac);
            beat.put("k19", false);
            // The sign is computed over the same mac and time values put in k8 and k6, so changing
            // either one alone changes what the sign covers.
            beat.put("k7", SimpleEncrypter.generateSignCodeCommon(false, mac + time));
            beat.put("k24", "导游Lina");
            beat.put("k405", 508); // answer wanted
            byte[] data = beat.toJSONString().getBytes(StandardCharsets.UTF_8);
            phone.send(new DatagramPacket(data, data.length, lan, 39563));
            // The answer is decoded from only answer.getLength() bytes, so the unused tail of the
            // 1024-byte buffer is never parsed.
            byte[] buffer = new byte[1024];
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            phone.receive(answer);
            JSONObject seen = JSON.parseObject(new String(buffer, 0, answer.getLength(), StandardCharsets.UTF_8));
            // The answer must echo k1 as 507, and carry k3 as 1 where the beat sent 2.
            assertEquals(507, seen.getIntValue("k1"));
            assertEquals(1, seen.getIntValue("k3"));

            host.open(NeighborActivity.class);
            assertTrue(Screens.texts(host.run(1000).getWindow().getDecorView()).contains("导游Lina"));
            // Going back first puts the home activity in front again before page(...) switches to
            // the tool page.
            host.back();
            host.run(500);

            RtVoiceIcon icon = Screens.first(page(home, GoHome.TAG_TOOL), RtVoiceIcon.class);
            assertEquals(View.GONE, icon.getVisibility());
            byte[] voice = "$0000000002-0000000000000".getBytes(StandardCharsets.US_ASCII); // '$', 7 bytes, 16 of the talker's id
            phone.send(new DatagramPacket(voice, voice.length, lan, 27653));
            // Polls at most 20 times at 100 ms, giving the icon about two seconds to turn visible
            // after the packet.
            for (int i = 0; i < 20 && icon.getVisibility() != View.VISIBLE; i++) {
                host.run(100);
            }
            assertEquals(View.VISIBLE, icon.getVisibility());
            icon.performClick(); // the player needs the speaker (a device): its stand-in says so
            // The toast is polled up to 30 times at 100 ms, so the check below waits about three
            // seconds at most.
            for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
                host.run(100);
            }
            assertEquals("语音播放错误:prepared failed", ShadowToast.getTextOfLatestToast());
        }
    }
}
