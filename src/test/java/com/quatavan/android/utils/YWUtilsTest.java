/*
 * Tests YWUtils reading the channel from the installed APK, its case-swapped Base64, URL joining
 * and MD5 forms. installApk writes a minimal APK file and points the application's source paths at
 * it. signingBlock builds an APK signing block holding one id-value pair.
 */
package com.quatavan.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.QuataVanConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class YWUtilsTest extends SdkTestCase {

    /** Installs an APK made of the signing block (may be empty) and an empty central directory. */
    private static void installApk(byte[] signingBlock, String comment) throws Exception {
        byte[] note = comment.getBytes(StandardCharsets.UTF_8);
        // End of central directory record: signature, then zero disk numbers, entry counts and
        // directory size, then the directory offset, then the comment length and comment. The
        // offset equals the signing block's length because the block sits right before it.
        ByteBuffer eocd = ByteBuffer.allocate(22 + note.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(0x06054b50).putInt(0).putInt(0).putInt(0)
                .putInt(signingBlock.length).putShort((short) note.length).put(note);
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(signingBlock);
        apk.write(eocd.array());
        File file = File.createTempFile("game", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk.toByteArray());
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Both paths point at the temp file, so code reading either one sees it.
        info.publicSourceDir = info.sourceDir = file.getPath();
    }

    private static byte[] signingBlock(int id, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // size counts the pair length (8), id (4), value, trailing size (8) and 16-byte magic, but
        // not the leading size field, hence the extra 8. For example, "walle_ch" gives size 44 in
        // 52 bytes.
        long size = 8 + 4 + bytes.length + 8 + 16;
        return ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(size).putLong(4 + bytes.length).putInt(id).put(bytes)
                .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII)).array();
    }

    @Test
    public void thePlatformTakesTheChannelFromTheSigningBlock() throws Exception {
        installApk(signingBlock(QuataVanConfig.walleChannel, "walle_ch"), "");
        AppContextHolder.getInstance().getPlatform();
        assertEquals("walle_ch", SdkConfig.getInstance().getChannel());
        // The empty zip comment yields null notes.
        assertNull(YWUtils.getApkNotes(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theZipCommentIsTheChannelOtherwise() throws Exception {
        installApk(new byte[0], "notes_ch");
        // With no signing block, the channel comes from the zip comment.
        assertEquals("notes_ch", YWUtils.getChannel(RuntimeEnvironment.getApplication(), QuataVanConfig.walleChannel));
    }

    @Test
    public void base64IsCaseSwappedAndRoundTrips() {
        // Standard Base64 of "abc" is YWJj; swapping the case of each letter gives ywjJ.
        assertEquals("ywjJ", YWUtils.encodeBase64String("abc"));
        String text = "渠道 Channel+/?";
        assertEquals(text, YWUtils.decodeBase64String(YWUtils.encodeBase64String(text)));
    }

    @Test
    public void fmtUrlJoinsWithOneSlashAndKeepsFullUrls() {
        // Extra slashes on both sides collapse to one, and an absolute second argument is returned
        // unchanged.
        assertEquals("http://a.com/x/y", YWUtils.fmtUrl("http://a.com//", "//x/y"));
        assertEquals("https://b.com/z", YWUtils.fmtUrl("http://a.com", "https://b.com/z"));
    }

    @Test
    public void md5Forms() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", YWUtils.getLongMd5("abc"));
        // The short form is characters 8 to 24 of the full hex digest, its middle 16.
        assertEquals("3cd24fb0d6963f7d", YWUtils.getShortMd5("abc"));
    }
}
