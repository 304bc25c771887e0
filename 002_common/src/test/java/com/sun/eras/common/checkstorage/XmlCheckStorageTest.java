/*
 * Exercises XmlCheckStorage on a checklist resource. It reads the resource, writes the list and
 * reads it back, and expects a read to be refused when the file is expired, altered after
 * stamping, or not well-formed XML. Each test works on copies in a temporary folder, so the
 * stamping and editing never touch the resource.
 */
package com.sun.eras.common.checkstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.util.CRCFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlCheckStorageTest {

    /**
     * JUnit creates this folder before each test and deletes it after, so every newFile is fresh.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A copy of the unstamped test checklist, with no CRC and no expiration date. */
    private String unstamped() throws Exception {
        // Copies the resource over a new empty file, replacing it, and returns the copy's path.
        File f = tmp.newFile();
        InputStream in = getClass().getResourceAsStream("checklist-unstamped.xml");
        Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        return f.getPath();
    }

    @Test
    public void unstampedChecklistReadsAndWrittenChecklistReadsBack() throws Exception {
        // The unstamped copy is read with the two-argument constructor and true. The tests that
        // stamp the file use the one-argument constructor.
        XmlCheckStorage storage = new XmlCheckStorage(unstamped(), true);
        CheckList list = storage.getChecks();
        assertEquals(3, list.size());

        String out = tmp.newFile().getPath();
        storage.storeChecks(list, true, out);
        CheckList again = new XmlCheckStorage(out, true).getChecks();
        assertEquals(3, again.size());
        // Check order and text survive the round trip: the third check keeps its title, and the
        // first keeps its CML markup in the problem text.
        assertEquals("Disk firmware", again.getCheck(2).getTitle());
        assertEquals("<p>Swap is below <code>2 GB</code>.</p>", again.getCheck(0).getProblem());
    }

    @Test
    public void expiredOrAlteredChecklistIsRefused() throws Exception {
        String expired = unstamped();
        // The copy is stamped with -60L, after which a read must fail as expired.
        assertTrue(CRCFactory.stampChecksfile(expired, -60L));
        try {
            new XmlCheckStorage(expired).getChecks();
            fail("expired checklist read");
        } catch (CheckStorageExpiredException expected) {
        }

        // The expired file is edited by one letter of a title, and the read must then fail on the
        // CRC rather than on the expiry.
        String text = new String(Files.readAllBytes(new File(expired).toPath()), "UTF-8");
        String altered = tmp.newFile().getPath();
        FileOutputStream os = new FileOutputStream(altered);
        os.write(text.replace("Disk firmware", "Disk firmwarE").getBytes("UTF-8"));
        os.close();
        try {
            new XmlCheckStorage(altered).getChecks();
            fail("altered checklist read");
        } catch (CheckStorageCrcException expected) {
        }
    }

    @Test
    public void malformedChecklistIsReportedWithItsLine() throws Exception {
        String text = new String(Files.readAllBytes(new File(unstamped()).toPath()), "UTF-8");
        String bad = tmp.newFile().getPath();
        FileOutputStream os = new FileOutputStream(bad);
        // The mismatched closing tag makes the XML ill-formed. The parse exception's message must
        // give the line of the broken title.
        os.write(text.replace("<title>Disk firmware</title>", "<title>Disk firmware</titel>").getBytes("UTF-8"));
        os.close();
        try {
            new XmlCheckStorage(bad, true).getChecks();
            fail("malformed checklist read");
        } catch (CheckStorageParseException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("line 24"));
        }
    }
}
