/*
 * Reads Opus audio from Ogg packets for StreamReader. The static a checks for the OpusHead
 * signature. The three-argument a turns the first packet into the audio Format, using the whole
 * header plus two 8-byte nanosecond values as initialization data, and sets headerRead. After
 * that, later packets are only tested against OPUS_CODE. b computes each packet's duration from
 * its first one or two bytes, and a reset with the flag true clears headerRead so the header is
 * parsed again.
 */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class OpusReader extends StreamReader {

    private static final int OPUS_CODE = Util.h("Opus");
    private static final byte[] OPUS_SIGNATURE =
            new byte[]{'O', 'p', 'u', 's', 'H', 'e', 'a', 'd'};

    /**
     * Set once the identification header has become a Format, and cleared only by a reset with the
     * flag true.
     */
    private boolean headerRead;

    /**
     * Input shorter than OPUS_SIGNATURE returns false before any bytes are read.
     */
    public static boolean a(ParsableByteArray data) {
        if (data.b() < OPUS_SIGNATURE.length) {
            return false;
        }
        byte[] header = new byte[OPUS_SIGNATURE.length];
        data.readBytes(header, 0, OPUS_SIGNATURE.length);
        return Arrays.equals(header, OPUS_SIGNATURE);
    }

    @Override
    protected void a(boolean resetStreamAndCacheSizeLimit) {
        super.a(resetStreamAndCacheSizeLimit);
        // Clearing headerRead makes the next packet be parsed as an identification header again.
        if (resetStreamAndCacheSizeLimit) {
            headerRead = false;
        }
    }

    /**
     * Returns the duration of the given audio packet.
     *
     * @param buffer      Buffer containing the audio packet.
     *
     * @return Returns the duration of the given audio packet.
     */
    private long getPacketDurationUs(byte[] buffer) {
        // The low two bits of the first byte select the frame count, and the top five bits (toc >>
        // 3) give the config.
        int toc = (buffer[0] & 0xFF);
        int frames;
        // Code 0 means one frame and codes 1 and 2 mean two; code 3 reads the count from the low
        // six bits of the second byte, so a second byte of 0x05 gives 5 frames.
        switch (toc & 0x03) {
            case 0:
                frames = 1;
                break;
            case 1:
            case 2:
                frames = 2;
                break;
            default:
                frames = buffer[1] & 0x3F;
                break;
        }

        // Example: toc 0x78 gives config 15, which is in the 12 to 15 range, with length 3, so
        // 10000 << 1 = 20000; toc 0x18 gives config 3 with length 3, so 60000; config 16 with
        // length 2 gives 2500 << 2 = 10000.
        int config = toc >> 3;
        int length = config & 0x03;
        int frameDuration;
        if (config >= 16) {
            frameDuration = 2500 << length;
        } else if (config >= 12) {
            frameDuration = 10000 << (length & 0x01);
        } else if (length == 3) {
            frameDuration = 60000;
        } else {
            frameDuration = 10000 << length;
        }
        // The product is taken as a long; for example, 3 frames of 20000 give 60000.
        return ((long) frames * frameDuration);
    }

    @Override
    protected long b(ParsableByteArray packet) {
        // packet.data is passed whole, and only its first two bytes are read.
        return b(getPacketDurationUs(packet.data));
    }

    @Override
    protected boolean a(ParsableByteArray packet, long position, SetupData setupData) {
        if (!headerRead) {
            // Copies packet.c() bytes of packet.data, then reads the channel count from byte 9 and
            // the little-endian pre-skip from bytes 10 and 11; for example, 0x38 then 0x01 gives
            // 312.
            byte[] headerData = Arrays.copyOf(packet.data, packet.c());
            int channelCount = headerData[9] & 0xFF;
            int preskip = (headerData[11] & 0xFF) << 8 | (headerData[10] & 0xFF);
            int sampleRate = 48000; /* Always 48kHz */

            List<byte[]> initializationData = new ArrayList<>(3);
            initializationData.add(headerData);
            // The pre-skip in samples becomes nanoseconds at 48 kHz, so 312 samples give 6500000
            // ns.
            putNativeOrderLong(initializationData, preskip);
            // 80 ms of samples at 48 kHz
            putNativeOrderLong(initializationData, 3840);

            setupData.format =
                    Format.createAudioSampleFormat(
                            null, "audio/opus", null, Format.NO_VALUE, Format.NO_VALUE, channelCount, sampleRate,
                            initializationData, null, 0, null);
            headerRead = true;
            return true;
        } else {
            // Later packets count as header packets only when packet.q() equals OPUS_CODE.
            boolean headerPacket = packet.q() == OPUS_CODE;
            // Moves the position back to 0 after packet.q() has read from it.
            packet.c(0);
            return headerPacket;
        }
    }

    private void putNativeOrderLong(List<byte[]> initializationData, int samples) {
        // Example: 3840 samples give 3840 * 1000000000 / 48000 = 80000000 ns; the long literal
        // keeps the product from overflowing an int.
        long ns = (samples * 1000000000L) / 48000;
        // Written in the device's native byte order, not big-endian.
        byte[] array = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(ns).array();
        initializationData.add(array);
    }
}
