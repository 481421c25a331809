/*
 * Streams frames straight into the mdat box of an MP4 file and keeps each frame's offset, size and
 * arrival time in memory. close() then patches the mdat size and appends a moov box whose sample
 * tables point at those frames. The constructor, the write() calls and close() must come in that
 * order, since the file position after each write is where the next frame goes. The nested Box
 * class builds each box in memory and puts its size and type in front.
 */
package com.rennedor.nativelibs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes JPEG frames as the samples of a Motion-JPEG video track in an MP4 file (ISO/IEC 14496-12
 * boxes: ftyp, mdat, moov). Each frame lasts until the next one arrives.
 */
class Mp4Writer {
    private static final int TIMESCALE = 1000;
    /**
     * Eight header bytes plus "isom", a 4-byte int and "isommp41" make 24, which is also the
     * offset of the mdat header.
     */
    private static final int FTYP_SIZE = 24;
    private final RandomAccessFile mFile;
    private final List<Integer> mSizes = new ArrayList<Integer>();
    private final List<Long> mOffsets = new ArrayList<Long>();
    private final List<Long> mTimes = new ArrayList<Long>();
    private long mPosition;
    private int mWidth;
    private int mHeight;

    Mp4Writer(File file) throws IOException {
        mFile = new RandomAccessFile(file, "rw");
        mFile.setLength(0);
        Box ftyp = new Box("ftyp");
        ftyp.out.writeBytes("isom");
        ftyp.out.writeInt(0x200);
        ftyp.out.writeBytes("isommp41");
        mFile.write(ftyp.toBytes());
        // Placeholder mdat size, overwritten in close() once the data length is known.
        mFile.writeInt(0);
        mFile.writeBytes("mdat");
        // The first frame starts after ftyp and the 8-byte mdat header, at offset 32.
        mPosition = FTYP_SIZE + 8;
    }

    void write(byte[] frame, int width, int height) throws IOException {
        mFile.write(frame);
        mOffsets.add(mPosition);
        mSizes.add(frame.length);
        mTimes.add(System.currentTimeMillis());
        mPosition += frame.length;
        mWidth = width;
        mHeight = height;
    }

    void close() throws IOException {
        try {
            mFile.seek(FTYP_SIZE);
            // The mdat size covers its own header: after one 1000-byte frame mPosition is 1032,
            // giving 1008.
            mFile.writeInt((int) (mPosition - FTYP_SIZE));
            mFile.seek(mPosition);
            mFile.write(moov());
        } finally {
            mFile.close();
        }
    }

    private byte[] moov() throws IOException {
        int count = mSizes.size();
        long[] durations = new long[count];
        long total = 0;
        for (int i = 0; i < count; i++) {
            // A frame lasts until the next one arrives; the last one gets the mean of the earlier
            // ones, or 100 ms when it is the only frame. Times 0, 40 and 100 give 40, 60 and 100 /
            // 2 = 50.
            long duration = i + 1 < count ? mTimes.get(i + 1) - mTimes.get(i) : (i > 0 ? total / i : 100);
            // At least 1 ms, so frames stamped in the same millisecond still get a nonzero
            // duration.
            durations[i] = Math.max(1, duration);
            total += durations[i];
        }
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

        Box mvhd = new Box("mvhd");
        mvhd.out.writeInt(0);
        mvhd.out.writeInt(0);
        mvhd.out.writeInt(0);
        mvhd.out.writeInt(TIMESCALE);
        mvhd.out.writeInt((int) total);
        mvhd.out.writeInt(0x10000);
        mvhd.out.writeShort(0x100);
        mvhd.out.write(new byte[10]);
        for (int m : matrix) {
            mvhd.out.writeInt(m);
        }
        mvhd.out.write(new byte[24]);
        mvhd.out.writeInt(2);

        Box tkhd = new Box("tkhd");
        tkhd.out.writeInt(3);
        tkhd.out.writeInt(0);
        tkhd.out.writeInt(0);
        tkhd.out.writeInt(1);
        tkhd.out.writeInt(0);
        tkhd.out.writeInt((int) total);
        tkhd.out.write(new byte[16]);
        for (int m : matrix) {
            tkhd.out.writeInt(m);
        }
        // Track width and height are 16.16 fixed-point values, hence the shift.
        tkhd.out.writeInt(mWidth << 16);
        tkhd.out.writeInt(mHeight << 16);

        Box mdhd = new Box("mdhd");
        mdhd.out.writeInt(0);
        mdhd.out.writeInt(0);
        mdhd.out.writeInt(0);
        mdhd.out.writeInt(TIMESCALE);
        mdhd.out.writeInt((int) total);
        mdhd.out.writeShort(0x55c4);
        mdhd.out.writeShort(0);

        Box hdlr = new Box("hdlr");
        hdlr.out.writeInt(0);
        hdlr.out.writeInt(0);
        hdlr.out.writeBytes("vide");
        hdlr.out.write(new byte[12]);
        hdlr.out.writeBytes("VideoHandler\0");

        Box vmhd = new Box("vmhd");
        vmhd.out.writeInt(1);
        vmhd.out.write(new byte[8]);

        Box url = new Box("url ");
        url.out.writeInt(1);
        Box dref = new Box("dref");
        dref.out.writeInt(0);
        dref.out.writeInt(1);
        dref.add(url);

        Box jpeg = new Box("jpeg");
        jpeg.out.write(new byte[6]);
        jpeg.out.writeShort(1);
        jpeg.out.write(new byte[16]);
        jpeg.out.writeShort(mWidth);
        jpeg.out.writeShort(mHeight);
        jpeg.out.writeInt(0x480000);
        jpeg.out.writeInt(0x480000);
        jpeg.out.writeInt(0);
        jpeg.out.writeShort(1);
        jpeg.out.write(new byte[32]);
        jpeg.out.writeShort(0x18);
        jpeg.out.writeShort(-1);
        Box stsd = new Box("stsd");
        stsd.out.writeInt(0);
        stsd.out.writeInt(1);
        stsd.add(jpeg);

        Box stts = new Box("stts");
        stts.out.writeInt(0);
        stts.out.writeInt(count);
        Box stsz = new Box("stsz");
        stsz.out.writeInt(0);
        stsz.out.writeInt(0);
        stsz.out.writeInt(count);
        Box stco = new Box("stco");
        stco.out.writeInt(0);
        stco.out.writeInt(count);
        // One stts entry per frame with count 1, a size per frame because stsz's fixed size is 0,
        // and one 32-bit chunk offset per frame.
        for (int i = 0; i < count; i++) {
            stts.out.writeInt(1);
            stts.out.writeInt((int) durations[i]);
            stsz.out.writeInt(mSizes.get(i));
            stco.out.writeInt((int) (long) mOffsets.get(i));
        }
        // A single stsc entry puts one sample in every chunk from chunk 1 on, which matches stco
        // listing one offset per frame.
        Box stsc = new Box("stsc");
        stsc.out.writeInt(0);
        stsc.out.writeInt(1);
        stsc.out.writeInt(1);
        stsc.out.writeInt(1);
        stsc.out.writeInt(1);

        // add() copies a child's bytes when it is called, so each child must be complete before it
        // is added, as stts, stsz and stco are by this point.
        Box stbl = new Box("stbl").add(stsd).add(stts).add(stsc).add(stsz).add(stco);
        Box minf = new Box("minf").add(vmhd).add(new Box("dinf").add(dref)).add(stbl);
        Box mdia = new Box("mdia").add(mdhd).add(hdlr).add(minf);
        Box trak = new Box("trak").add(tkhd).add(mdia);
        return new Box("moov").add(mvhd).add(trak).toBytes();
    }

    /**
     * One box: its content is written to out, then toBytes puts size and type in front.
     */
    private static class Box {
        final String type;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Box(String type) {
            this.type = type;
        }

        Box add(Box child) throws IOException {
            out.write(child.toBytes());
            return this;
        }

        byte[] toBytes() throws IOException {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(result);
            // The size counts the 8 header bytes: a "url " box holding one int is 12 bytes.
            data.writeInt(8 + bytes.size());
            data.writeBytes(type);
            bytes.writeTo(result);
            return result.toByteArray();
        }
    }
}
