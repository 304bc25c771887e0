/*
 * Runs three patch data parsers on small fixture files and checks how many blocks each returns and
 * their field values, then checks that parsing a missing file throws FileIOException. Each parser
 * takes a file path, and parse() returns a Vector of ParsedBlock.
 */
package com.sun.eras.parsers.patchData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Vector;

import org.junit.Test;

/**
 * The patch data parsers on small files of their formats.
 */
public class PatchDataParsersTest {

    /**
     * The path is relative, so it resolves against the working directory and the test must run
     * from the module root.
     */
    private static final String DIR = "src/test/resources/patchData/";

    @Test
    public void patchFilesGiveOneBlockPerWellFormedLine() throws Exception {
        // the header line and the line with a twelfth field are skipped
        Vector xref = new PatchParsePatchdiagXref(DIR + "patchdiag.xref").parse();
        assertEquals(1, xref.size());
        ParsedBlock b = (ParsedBlock) xref.get(0);
        // The double space after S is the obsolete field, which comes out blank.
        assertEquals("PatchdiagXref 112233 12 R S  SUNWcsr SunOS 5.9: Kernel Patch", b.name() + " "
            + b.get("patchNumber") + " " + b.get("patchRevision") + " " + b.get("recommended") + " "
            + b.get("security") + " " + b.get("obsolete") + " " + b.get("packages") + " " + b.get("synopsis"));

        // a line with only two fields is skipped
        Vector os = new PatchParsePatchOSXref(DIR + "patchOSXref").parse();
        assertEquals(1, os.size());
        assertEquals("5.9", ((ParsedBlock) os.get(0)).get("sunOSList"));

        Vector bad = new PatchParseBadPatch(DIR + "badpatches").parse();
        assertEquals(1, bad.size());
        b = (ParsedBlock) bad.get(0);
        // Values are compared as text, so the leading zero in 09 must survive parsing.
        assertEquals("112233 10 09", b.get("patchNumber") + " " + b.get("patchRevision") + " "
            + b.get("lastGoodRevision"));

        try {
            new PatchParseBadPatch(DIR + "missing").parse();
            // Reached only if parse returns normally; the empty catch is the passing case.
            fail("no exception for a missing file");
        } catch (FileIOException expected) {
        }
    }
}
