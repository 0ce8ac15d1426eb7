/*
 * Checks three things in GameUtilBuild: its version report on a fresh install, how stored main and
 * component versions are raised to the built-in ones, and its little-endian byte conversion. The
 * files live under AppData.DIR/game_res and are wiped around every test.
 */
package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galtenor.kxqp.ui.applist.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File verinfo = new File(AppData.DIR, "game_res/verinfo.cfg");
    private final File compVersion = new File(AppData.DIR, "game_res/compVersion");

    /**
     * Runs both before and after each test, so a failed test leaves nothing for the next one.
     */
    @Before
    @After
    public void clean() throws Exception {
        AppData.clean();
    }

    @Test
    public void allInfosOnFreshInstall() throws Exception {
        // On a fresh install, getAllInfos also writes what it reports: the two preferences and
        // both files checked below.
        Map infos = GameUtilBuild.getAllInfos(app);

        assertEquals("28", infos.get("platform"));
        assertEquals("2008", infos.get("vername"));
        assertEquals("2008", infos.get("otaver"));
        assertEquals("10003", infos.get("mainch"));
        assertEquals("3", infos.get("subch"));
        assertEquals("10003", infos.get("apkmainch"));
        assertEquals("3", infos.get("apksubch"));
        assertEquals("36800", infos.get("compver"));
        assertEquals("36800", infos.get("currcompver"));
        assertEquals("2049", infos.get("mainver"));
        assertEquals("2049", infos.get("currmainver"));
        assertEquals("", infos.get("defaultpay"));
        // The same OTA version and sub channel are also stored as ints in two preference files.
        assertEquals(2008, app.getSharedPreferences("kxqpVersion", 0).getInt("OTAVersion", 0));
        assertEquals(3, app.getSharedPreferences("kxqpChannal", 0).getInt("subChannalId", 0));
        assertEquals("36800", read(compVersion));
        // A fresh verinfo.cfg keeps line breaks after the header and after each element.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<verinfo>\n<main version=\"2049\" />\n</verinfo>", read(verinfo));
    }

    @Test
    public void mainVersionIsRaisedToBuiltIn() throws Exception {
        // A stored main version below the built-in 2049 is raised.
        write(verinfo, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<verinfo>\n<main patch=\"p\" version=\"2000\" />\n</verinfo>");
        assertEquals("2049", GameUtilBuild.getCurrentMainVersion(app));
        // The rewritten file keeps other attributes such as patch but loses its line breaks.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><verinfo><main patch=\"p\" version=\"2049\" /></verinfo>", read(verinfo));

        // A higher stored version wins, and the file is left byte for byte as written.
        write(verinfo, "<verinfo><main version=\"3000\" /></verinfo>");
        assertEquals("3000", GameUtilBuild.getCurrentMainVersion(app));
        assertEquals("<verinfo><main version=\"3000\" /></verinfo>", read(verinfo));
    }

    @Test
    public void compVersionIsRaisedToBuiltIn() throws Exception {
        // Parsing tolerates the trailing newline, and the raised value is written back without it.
        write(compVersion, "100\n");
        assertEquals("36800", GameUtilBuild.getCurrentCompVersion(app));
        assertEquals("36800", read(compVersion));

        write(compVersion, "40000");
        assertEquals("40000", GameUtilBuild.getCurrentCompVersion(app));
        assertEquals("40000", read(compVersion));
    }

    @Test
    public void byteArrayIsLittleEndian() {
        // Byte 0 is the lowest: {1, 2} is 1 + 2*256 = 513.
        assertEquals(513, GameUtilBuild.byteArraytoInt(new byte[] {1, 2}));
        // Bytes count as unsigned, so 0xFF adds 255 rather than -1: 255 + 255*65536 = 0xFF00FF.
        assertEquals(0xFF00FF, GameUtilBuild.byteArraytoInt(new byte[] {(byte) 0xFF, 0, (byte) 0xFF}));
    }

    private static void write(File file, String text) throws Exception {
        // Creates game_res first, since the directory may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
