/*
 * Tests the fact-store command-line tools. ParseXMLFactFlat and DumpFact run in a child JVM
 * through runMain, with a temporary folder as working directory; DumpFactFlat runs in-process with
 * System.out captured. The XML handler is also fed bad documents directly through a Xerces SAX
 * parser, acting as both content handler and error handler. hostFact supplies one fact holding
 * Java and KPL values of several types. Facts read back from the flat and zip stores are checked
 * by comparing and adding their typed values.
 */
package com.sun.eras.kae.facts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactFactory;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.FactFlat;
import com.sun.eras.kae.kpl.model.KPLDate;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.kae.kpl.model.KPLTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.xerces.parsers.SAXParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * The fact-store tools run from their mains: ParseXMLFactFlat, DumpFactFlat, and DumpFact over
 * the zip store FactFactory builds from the kce.KCEFactFactory.KCEre setting.
 */
public class FactToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs a main class in its own JVM (the tools call System.exit) with dir as cwd. */
    private static String[] runMain(File dir, String... args) throws Exception {
        // Under Surefire the test class path is in surefire.test.class.path; java.class.path is
        // the fallback elsewhere.
        String cp = System.getProperty("surefire.test.class.path",
                                       System.getProperty("java.class.path"));
        // The first three slots hold the java binary, -cp and the class path, and the arguments
        // follow. For example: java -cp <cp> ParseXMLFactFlat xml.
        String[] cmd = new String[args.length + 3];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-cp";
        cmd[2] = cp;
        System.arraycopy(args, 0, cmd, 3, args.length);
        File out = new File(dir, "out.txt");
        File err = new File(dir, "err.txt");
        // Output goes to files in dir rather than to pipes, so the child cannot block on a full
        // pipe while waitFor waits.
        Process p = new ProcessBuilder(cmd).directory(dir)
            .redirectOutput(out).redirectError(err).start();
        int rc = p.waitFor();
        // Index 0 is the exit code as text, 1 is stdout and 2 is stderr, each decoded as UTF-8.
        return new String[] { String.valueOf(rc),
            new String(Files.readAllBytes(out.toPath()), "UTF-8"),
            new String(Files.readAllBytes(err.toPath()), "UTF-8") };
    }

    /** A fact with a value of every type, the way collectors store them. */
    private static Fact hostFact(String instance) throws Exception {
        Fact f = new Fact("Host", instance);
        f.set("name", "alpha");
        f.set("cpus", 4L);
        f.set("load", 0.75);
        f.set("up", true);
        // The epoch date; the zip test expects it to compare equal to integer 0.
        f.set("booted", new Date(0));
        f.set("day", new KPLDate("Jan 02"));
        f.set("at", new KPLTime("10:20:30"));
        // A Vector of a string and a Long, which DumpFactFlat prints as [ sd0 2 ].
        f.set("disks", new java.util.Vector(java.util.Arrays.asList(new Object[] { "sd0", new Long(2) })));
        return f;
    }

    @Test
    public void parseXMLFactFlatStoresTypedFacts() throws Exception {
        File xml = tmp.newFolder("xml");
        // host.xml is a resource beside this class. The tool is given the relative directory xml,
        // and the fact is then read from storage/facts, which is created first.
        InputStream in = getClass().getResourceAsStream("host.xml");
        Files.copy(in, new File(xml, "host.xml").toPath());
        in.close();
        new File(tmp.getRoot(), "storage/facts").mkdirs();

        String[] r = runMain(tmp.getRoot(), ParseXMLFactFlat.class.getName(), "xml");
        // stderr serves as the assertion message, so a nonzero exit shows the tool's error.
        assertEquals(r[2], "0", r[0]);
        assertTrue(r[1], r[1].indexOf("Fact Host^h1 stored.") >= 0);

        Fact f = new FactFlat(new File(tmp.getRoot(), "storage/facts").getPath()).get("Host", "h1");
        assertEquals(KPLObject.REAL, f.value("load").type());
        assertEquals(0.75, Double.parseDouble(f.value("load").toString()), 0.0);
        // Read back from the file, the values still compare by their own types.
        assertTrue(KPLObject.compare(f.value("cpus"), ">", new KPLString("3")));
        assertTrue(KPLObject.compare(f.value("name"), "==", new KPLString("alpha")));
        // The listed slot from host.xml comes back with a nested list and prints with its elements
        // space-separated inside brackets.
        assertEquals("[ sd0 2 3.5 true [ 1 2 ] ]", f.value("disks").toString());
        assertEquals(KPLObject.LIST, f.value("disks").type());
        assertTrue(f.isReadOnly("up"));
    }

    @Test
    public void parseXMLFactFlatRejectsBadSlotsAndFacts() throws Exception {
        String[] bad = {
            // only boolean, integer, real, string and list are slot types of the XML form
            "<fact class='Host' instance='h'><slot name='d' type='date' value='Jan 01'/></fact>",
            "<fact class='Host'><slot name='n' type='string' value='x'/></fact>",
            "<fact class='Host' instance='h'><slot name='n' type='integer' value='x1'/></fact>",
            "<fact class='Host' instance='h'><slot name='l' type='list' value='[ 1 2'/></fact>",
        };
        // Each entry is a fragment of the message for the matching bad document: a date slot type,
        // a fact with no instance, a non-numeric integer and an unclosed list.
        String[] expected = { "must be one of boolean", "must have a instance", "converted to integer",
                              "Parsing of list value failed" };
        for (int i = 0; i < bad.length; i++) {
            // A fresh handler is used for each document so that state from one failed parse cannot
            // carry over; its errors reach the caller as SAXParseException.
            ParseXMLFactFlat handler = new ParseXMLFactFlat();
            XMLReader parser = new SAXParser();
            parser.setContentHandler(handler);
            parser.setErrorHandler(handler);
            try {
                parser.parse(new InputSource(new StringReader(bad[i])));
                fail(bad[i]);
            } catch (SAXParseException e) {
                assertTrue(e.getMessage(), e.getMessage().indexOf(expected[i]) >= 0);
            }
        }
    }

    @Test
    public void dumpFactFlatPrintsFactOrNull() throws Exception {
        File dir = tmp.newFolder("facts");
        // DumpFactFlat takes the store directory, class and instance. The second call below asks
        // for an absent instance, which leaves null as the last output.
        new FactFlat(dir.getPath()).put(hostFact("h2"));

        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            DumpFactFlat.main(new String[] { dir.getPath(), "Host", "h2" });
            DumpFactFlat.main(new String[] { dir.getPath(), "Host", "missing" });
        } finally {
            System.setOut(old);
        }
        String out = buf.toString();
        assertTrue(out, out.startsWith("h2, instance of Host:"));
        assertTrue(out, out.indexOf("slot at, type time, 10:20:30") >= 0);
        assertTrue(out, out.indexOf("slot load, type real, 0.75") >= 0);
        assertTrue(out, out.indexOf("slot disks, type list, [ sd0 2 ]") >= 0);
        assertTrue(out, out.trim().endsWith("null"));
    }

    @Test
    public void dumpFactReadsZipStoreNamedByKCEre() throws Exception {
        File facts = new File(tmp.getRoot(), "storage/facts");
        facts.mkdirs();
        new FactFlat(facts.getPath()).put(hostFact("h1"));
        // facts.zip holds the FactFlat files under facts/, as kae.properties' KCEre expects.
        File zip = new File(tmp.getRoot(), "storage/facts.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        File[] files = facts.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Each file FactFlat wrote is stored under the facts/ prefix. putNextEntry closes the
            // previous entry, and close finishes the last one.
            zos.putNextEntry(new ZipEntry("facts/" + files[i].getName()));
            Files.copy(files[i].toPath(), zos);
        }
        zos.close();

        // Every value comes back with its type, so compares and arithmetic work on it.
        Fact f = FactFactory.getZipFactStore(zip.getPath()).get("Host", "h1");
        assertEquals(KPLObject.TIME, f.value("at").type());
        // Each compare converts the string to the slot's type. "11:00:00" is read as a time later
        // than 10:20:30, booted equals integer 0, and 0.75 + 4 gives real 4.75.
        assertTrue(KPLObject.compare(f.value("at"), "<", new KPLString("11:00:00")));
        assertTrue(KPLObject.compare(f.value("day"), "==", new KPLString("Jan 02")));
        assertTrue(KPLObject.compare(f.value("booted"), "==", new KPLInteger(0)));
        assertTrue(KPLObject.compare(f.value("up"), "==", new KPLString("true")));
        assertEquals("4.75", KPLObject.arithmetic(f.value("load"), "+", f.value("cpus")).toString());
        assertEquals(KPLObject.LIST, f.value("disks").type());

        // DumpFact is given only the class and instance; with the temporary folder as working
        // directory, it finds storage/facts.zip through the KCEre setting.
        String[] r = runMain(tmp.getRoot(), DumpFact.class.getName(), "Host", "h1");
        assertEquals(r[2], "0", r[0]);
        assertTrue(r[1], r[1].startsWith("h1, instance of Host:"));
        assertTrue(r[1], r[1].indexOf("slot cpus, type integer, 4") >= 0);

        // Without the zip, FactFactory names the missing file.
        zip.delete();
        // With the zip gone, the child exits 1 and names the missing facts.zip on stderr.
        r = runMain(tmp.getRoot(), DumpFact.class.getName(), "Host", "h1");
        assertTrue(r[2], r[2].indexOf("Cant locate facts.zip") >= 0);
        assertEquals(r[2], "1", r[0]);
    }
}
