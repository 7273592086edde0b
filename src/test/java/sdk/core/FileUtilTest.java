/*
 * Tests FileUtil's copy, rename, delete and temp-file writes on names relative to the directory
 * string from f_2.fiStDdRtDy(), plus MJSDK's asset copy and clipboard copy. Each test resets the
 * SDK and sets a game activity as MJSDK.currentActivity.
 */
package sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;
import com.facebook.m.t.s.f_2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private Activity game;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        game = SdkTestSupport.gameActivity();
        MJSDK.currentActivity = game;
    }

    private File file(String name) {
        // The name is appended to the directory string directly, so that string must already end
        // with a separator.
        return new File(f_2.fiStDdRtDy() + name);
    }

    @Test
    public void copyRenameDeleteAndTempFile() throws Exception {
        // 2500 bytes repeating the pattern 0..255, so a shifted, truncated or padded copy would
        // not compare equal.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(file("a.bin").toPath(), data);

        assertTrue(FileUtil.copyFile("a.bin", "b.bin"));
        assertArrayEquals(data, Files.readAllBytes(file("b.bin").toPath()));
        assertTrue(FileUtil.renameFile("b.bin", "c.bin"));
        assertFalse(file("b.bin").exists());
        assertArrayEquals(data, Files.readAllBytes(file("c.bin").toPath()));
        assertTrue(FileUtil.deleteFile("c.bin"));
        assertFalse(file("c.bin").exists());
        // Deleting a file that is already gone still reports success.
        assertTrue(FileUtil.deleteFile("c.bin"));

        assertTrue(FileUtil.writeTempFile(new byte[]{1, 2}));
        // Each write replaces tmpEVSS.dat, so only the second write's single byte 3 remains.
        assertTrue(FileUtil.writeTempFile(new byte[]{3}));
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(file("tmpEVSS.dat").toPath()));
    }

    @Test
    public void missingSourceFails() throws Exception {
        Files.write(file("keep.bin").toPath(), new byte[]{9});
        // A missing source returns false and leaves the existing destination in place.
        assertFalse(FileUtil.copyFile("none.bin", "keep.bin"));
        assertTrue(file("keep.bin").exists());
        // An empty source name also fails.
        assertFalse(FileUtil.copyFile("", "x.bin"));
        // Rename removes the destination first, even when the source is missing.
        assertFalse(FileUtil.renameFile("none.bin", "keep.bin"));
        assertFalse(file("keep.bin").exists());
    }

    @Test
    public void assetAndClipboardCopy() throws Exception {
        File out = file("sample.copy");
        MJSDK.MJCpAt("sample.txt", out.getAbsolutePath());
        // MJCpAt copies in the background, so the test polls until the output file has content.
        assertTrue(SdkTestSupport.waitFor(2000, () -> out.length() > 0));
        assertEquals("asset body for the copy test", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));

        // MJCpTx puts the text on the system clipboard as the first item of the primary clip.
        MJSDK.MJCpTx("invite-code-42");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
