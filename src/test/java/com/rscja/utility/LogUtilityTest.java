/*
 * Exercises the logger's two outputs and its switches. File writing is on only between
 * setWriteLog(true, dir, name) and setWriteLog(false). Debug lines reach logcat only after
 * setDebug(true). The @After method turns both switches off again because they are static state
 * shared by all tests.
 */
package com.rscja.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The debug log goes to logcat under the prefixed tag and, when switched on, to a file. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void off() {
        LogUtility.setWriteLog(false);
        LogUtility.setDebug(false);
    }

    @Test
    public void linesAreAppendedToTheLogFile() throws Exception {
        File dir = new File(tmp.getRoot(), "logs");
        // The logs directory does not exist yet, so the first write must create it.
        LogUtility.setWriteLog(true, dir.getPath(), "a.txt");
        LogUtility.myLogErr("T", "x");
        LogUtility.myLogDebug("T", "y");
        LogUtility.setWriteLog(false);
        // This line comes after file writing was switched off, so it must not reach the file; only
        // x and y are expected there.
        LogUtility.myLogErr("T", "z");

        List<String> lines = Files.readAllLines(new File(dir, "a.txt").toPath());
        assertEquals(2, lines.size());
        // A file line is a yyyy-MM-dd HH:mm:ss timestamp, three spaces, then tag==>message.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d   T==>x"));
        assertTrue(lines.get(1), lines.get(1).endsWith("   T==>y"));
    }

    @Test
    public void logcatTagIsPrefixedAndCutAndDebugNeedsTheSwitch() {
        ShadowLog.clear();
        // A 26-letter tag checks the cut: the logcat tag keeps 16 letters after the CW_API_
        // prefix, while the message keeps the full tag.
        LogUtility.myLogErr("ABCDEFGHIJKLMNOPQRSTUVWXYZ", "m");
        // With debug off this produces no logcat entry, so only one log is recorded.
        LogUtility.myLogDebug("D", "hidden");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(1, logs.size());
        assertEquals("CW_API_ABCDEFGHIJKLMNOP", logs.get(0).tag);
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ==>m", logs.get(0).msg);

        LogUtility.setDebug(true);
        LogUtility.myLogDebug("D", "shown");
        // Index 1, because the hidden debug line left no entry.
        assertEquals("CW_API_D", ShadowLog.getLogs().get(1).tag);
        assertFalse(ShadowLog.getLogsForTag("CW_API_D").isEmpty());
    }
}
