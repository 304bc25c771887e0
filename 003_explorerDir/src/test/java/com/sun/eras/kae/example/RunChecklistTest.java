/*
 * Calls the RunChecklist example's main the way the README describes and captures what it prints.
 * The arguments are the checklist, the facts zip, a result path in a temporary folder and one or
 * more Explorer directories. The first test checks the printed line for each check, reads the
 * result XML back with validation, and looks for every check in the .txt, .html and .csv files
 * written beside it. The second runs two hosts at once, where only the check comparing hosts gives
 * a verdict.
 */
package com.sun.eras.kae.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.eras.common.kaeresult.KAEResultBean;
import com.sun.eras.common.kaeresult.KAEXMLResultReader;
import com.sun.eras.common.kaeresult.RunInfoBean;
import com.sun.eras.common.kaeresult.RunResultBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunChecklistTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the example as the README does and returns what it printed. */
    private String run(String result, String[] dirs) throws Exception {
        // Argument layout: checklist, facts zip, result XML path, then each Explorer directory
        // from index 3 on.
        String[] args = new String[3 + dirs.length];
        args[0] = SampleData.CHECKLIST;
        args[1] = SampleData.factsZip();
        args[2] = result;
        System.arraycopy(dirs, 0, args, 3, dirs.length);
        // System.out is swapped for a buffer and restored in finally, so a main that throws still
        // leaves the real stream in place for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            // Autoflush is on so printed lines reach the buffer without an explicit flush.
            System.setOut(new PrintStream(buf, true));
            RunChecklist.main(args);
        } finally {
            System.setOut(out);
        }
        // Decoded with the platform default charset, while files are read as UTF-8 below.
        return buf.toString();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void sampleChecklistOverSampleDirectoryGivesEveryStatusAndATranslatedResult()
            throws Exception {
        String result = new File(tmp.getRoot(), "result.xml").getPath();
        String out = run(result, new String[] { SampleData.explorerDir(SampleData.HOST1) });

        // Each check prints as id, status and severity separated by two spaces, followed by
        // indented analysis, recommendation or error lines, as EX-2 and EX-6 show.
        assertTrue(out, out.contains("EX-1  PASSED  LOW\n"));
        assertTrue(out, out.contains("EX-2  FAILED  HIGH\n    analysis: Host sample01 runs kernel"
                + " patch 112233-12; SunOS 5.9 should run 112233-15 or later.\n"
                + "    recommendations: Install kernel patch 112233-15.\n"));
        assertTrue(out, out.contains("EX-3  NOT_APPLICABLE  MODERATE\n"));
        assertTrue(out, out.contains("EX-4  FAILED  MODERATE\n"));
        assertTrue(out, out.contains("EX-5  FAILED  CRITICAL\n"));
        assertTrue(out, out.contains("EX-6  ERROR  LOW\n    error: Problem processing a Check"));

        // The result XML reads back (validating) with the six checks, and each translation
        // holds every check.
        KAEXMLResultReader reader = new KAEXMLResultReader();
        // A public field, set before reading so the stream is validated while it is parsed.
        reader.validate = true;
        FileInputStream in = new FileInputStream(result);
        KAEResultBean bean = reader.getKAEResultFromStream(in);
        in.close();
        RunInfoBean info = (RunInfoBean) ((RunResultBean) bean.getRunResults().get(0))
                .getRunInfo().get(0);
        assertEquals(6, info.getCheckResults().size());
        // Strips the four characters of ".xml": ".../result.xml" gives ".../result", the base name
        // of the translated files.
        String base = result.substring(0, result.length() - 4);
        String[] suffixes = { ".txt", ".html", ".csv" };
        for (int i = 0; i < suffixes.length; i++) {
            String text = read(base + suffixes[i]);
            for (int id = 1; id <= 6; id++) {
                assertTrue(suffixes[i] + " EX-" + id, text.contains("EX-" + id));
            }
        }
        assertTrue(read(base + ".txt").contains("Check EX-5 (revision 0): FAILED, severity CRITICAL"));
    }

    @Test
    public void twoDirectoriesInOneRunRunOnlyTheChecksThatNameSeveralHosts() throws Exception {
        String out = run(new File(tmp.getRoot(), "result.xml").getPath(), new String[] {
            SampleData.explorerDir(SampleData.HOST1), SampleData.explorerDir("80c0ffee") });

        // Over hosts 8329a5b1 and 80c0ffee, EX-1 fails because one of the two does not run SunOS
        // 5.9; the single-host checks EX-2 to EX-5 come out not applicable.
        assertTrue(out, out.contains("EX-1  FAILED  LOW\n    analysis: 1 of the hosts"
                + " [ 8329a5b1 80c0ffee ] do not run SunOS 5.9 like host 8329a5b1.\n"));
        for (int id = 2; id <= 5; id++) {
            assertTrue(out, out.contains("EX-" + id + "  NOT_APPLICABLE"));
        }
    }
}
