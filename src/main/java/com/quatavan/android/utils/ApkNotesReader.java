package com.quatavan.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel written as the APK's zip comment, the comment of its End Of Central
 * Directory record.
 */
public class ApkNotesReader {
    private static final int eocdSignature = 0x06054b50;
    private static final int eocdSize = 22;

    /**
     * @return the comment, null when the APK has no End Of Central Directory record
     */
    public static String read(Context context) throws IOException {
        ApplicationInfo info = context.getApplicationInfo();
        String path = YWUtils.isEmpty(info.publicSourceDir) ? info.sourceDir : info.publicSourceDir;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            int size = (int) Math.min(file.length(), eocdSize + 0xFFFF);
            byte[] tail = new byte[size];
            file.seek(file.length() - size);
            file.readFully(tail);
            ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            // The record is the one whose comment ends exactly at the end of the file.
            for (int i = size - eocdSize; i >= 0; i--) {
                int commentLength = buffer.getShort(i + eocdSize - 2) & 0xFFFF;
                if (buffer.getInt(i) == eocdSignature && i + eocdSize + commentLength == size) {
                    return new String(tail, i + eocdSize, commentLength, StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
