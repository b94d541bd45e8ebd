/*
 * Runs the scale firmware update against a fake scale held in the IOTA callback. Single frames are
 * recorded, and a request to send a list is answered by sending the packet at the update's current
 * position. The tests check the opening request (packet count and an eight-bit sum over the
 * 0xFF-padded image), one data packet per scale response, and no frame after the last packet. They
 * also check that an unreadable image file stops the update without a request. Frames arrive
 * asynchronously, so waitFor polls with short sleeps and idles the main looper.
 */
package com.peldadex.btcomlib.models.bluetooth.products.scale;

import android.os.Looper;

import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeldadexScaleOtaUpdateTest {
    /**
     * Every frame the update sent, in order.
     */
    private final List<byte[]> sent = new ArrayList<>();

    private void waitFor(int count) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, then requires the exact count, so an
        // extra frame fails too.
        for (int i = 0; i < 200 && sent.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, sent.size());
    }

    /** The scale side: frames it is sent are kept; a packet list is answered with the next packet. */
    private PeldadexScaleOtaUpdate newOta() {
        final PeldadexScaleOtaUpdate ota = new PeldadexScaleOtaUpdate(RuntimeEnvironment.getApplication());
        ota.setmIOTA(new PeldadexScaleOtaUpdate.IOTA() {
            @Override
            public void sendMsg2Scale(SendMessage temp, String desc) {
                sent.add(temp.datas);
            }

            @Override
            public void sendMsgs2Scale(List<SendMessage> otaMsgs, String desc) {
                // Answers a list send with the single packet at otaPosition, so the test sees one
                // frame per list send.
                ota.sendOtaList2Scale(ota.otaPosition);
            }
        });
        return ota;
    }

    @Test
    public void sendsRequestThenOnePacketPerAck() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("a12864.hex");
        byte[] image = new byte[25000];
        int size = 0;
        // Reads until end of stream or until the 25000-byte buffer is full. At that point read is
        // asked for zero bytes and returns 0.
        for (int l; (l = in.read(image, size, image.length - size)) > 0; ) size += l;
        in.close();
        // Rounds up to whole 8-byte packets. The padding is 0xFF, and the request's check byte is
        // the low byte of the sum of all padded bytes.
        int packets = (size + 7) / 8;
        byte[] padded = Arrays.copyOf(image, packets * 8);
        Arrays.fill(padded, size, padded.length, (byte) 0xFF);
        int cs = 0;
        for (byte b : padded) cs += b & 0xff;

        PeldadexScaleOtaUpdate ota = newOta();
        ota.start();
        waitFor(1);
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x04, (byte) 0x9D, (byte) packets, (byte) (packets >> 8), (byte) cs}, sent.get(0));

        ota.dealScaleResponse(0, 0);
        waitFor(2);
        // Of these two responses to packet 1, exactly one leads to packet 2, since only three
        // frames have been sent after both.
        ota.dealScaleResponse(2, 1);
        ota.dealScaleResponse(5, 1);
        waitFor(3);
        assertArrayEquals(frame(1, padded), sent.get(1));
        assertArrayEquals(frame(2, padded), sent.get(2));
        // Acknowledging the second-to-last packet sends the last one, which carries the image's
        // final bytes and padding.
        ota.dealScaleResponse(5, packets - 1);
        waitFor(4);
        assertArrayEquals(frame(packets, padded), sent.get(3));
        // After the last packet is acknowledged, the count stays at four.
        ota.dealScaleResponse(5, packets);
        waitFor(4);
    }

    @Test
    public void anImageFromAFilePathIsRequestedByItsSize() throws Exception {
        File file = File.createTempFile("firmware", ".hex");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        PeldadexScaleOtaUpdate ota = newOta();
        ota.setUpdateModelAndNameOrPath(1, file.getPath());
        ota.start();
        waitFor(1);
        // 2 packets, the second padded with six 0xFF: 55 + 6 * 255 = 1585, low byte 0x31
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x04, (byte) 0x9D, 2, 0, 0x31}, sent.get(0));
        file.delete();

        // A file that cannot be read ends the update, and no request is sent.
        ota.start();
        // isUpdateing_Flag is static, so it is polled on the class until the failed start clears
        // it.
        for (int i = 0; i < 200 && PeldadexScaleOtaUpdate.isUpdateing_Flag; i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PeldadexScaleOtaUpdate.isUpdateing_Flag);
        assertEquals(1, sent.size());
    }

    /** AB 0C 94, packet number low byte first, 8 data bytes (0xFF padded), FF */
    private static byte[] frame(int number, byte[] padded) {
        byte[] f = {(byte) 0xAB, 0x0C, (byte) 0x94, (byte) number, (byte) (number >> 8), 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFF};
        // Packet n takes padded bytes (n-1)*8 through n*8-1. For example, packet 3 copies bytes 16
        // to 23 into positions 5 to 12.
        System.arraycopy(padded, (number - 1) * 8, f, 5, 8);
        return f;
    }
}
