package com.brplug.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Replacement for the channel payload reader: reads one value from an APK's v2 signing block. */
public final class PayloadReader {

    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private PayloadReader() {
    }

    /** The value stored under id in the APK Signing Block, or null when the file, block or id is missing. */
    public static byte[] get(File apk, int id) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long len = f.length();
            // The End Of Central Directory record is 22 bytes, then a comment of up to 65535 bytes.
            for (long eocd = len - 22; eocd >= 0 && eocd >= len - 22 - 0xffff; eocd--) {
                f.seek(eocd);
                if (readInt(f) != 0x06054b50) continue;
                f.seek(eocd + 20);
                if (eocd + 22 + (Short.reverseBytes(f.readShort()) & 0xffff) != len) continue;
                f.seek(eocd + 16);
                return find(f, readInt(f) & 0xffffffffL, id);
            }
        } catch (IOException e) {
            // missing or unreadable file
        }
        return null;
    }

    /** Walks the ID-value pairs of the signing block that ends at the central directory offset cd. */
    private static byte[] find(RandomAccessFile f, long cd, int id) throws IOException {
        if (cd < 32) return null;
        byte[] magic = new byte[16];
        f.seek(cd - 16);
        f.readFully(magic);
        if (!Arrays.equals(magic, MAGIC)) return null;
        f.seek(cd - 24);
        long size = readLong(f);
        // The block: uint64 size, the pairs, uint64 size again (the one read above), magic.
        long pos = cd - size, end = cd - 24;
        if (size < 24 || pos < 8) return null;
        while (pos + 12 <= end) {
            f.seek(pos);
            long n = readLong(f);
            if (n < 4 || n > end - pos - 8) return null;
            if (readInt(f) == id) {
                byte[] value = new byte[(int) (n - 4)];
                f.readFully(value);
                return value;
            }
            pos += 8 + n;
        }
        return null;
    }

    private static int readInt(RandomAccessFile f) throws IOException {
        return Integer.reverseBytes(f.readInt());
    }

    private static long readLong(RandomAccessFile f) throws IOException {
        return Long.reverseBytes(f.readLong());
    }
}
