/*
 * Locates the shared sample tree relative to the working directory and builds the facts.zip that
 * the engine tests load. explorerDir picks a sample Explorer directory by host id. factsZip parses
 * the checklist's fact sources in a child JVM, zips the eight resulting files and caches the path,
 * so later callers in the same JVM reuse one zip.
 */
package com.sun.eras.kae.example;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The README's sample data, prepared as the README does: the checklist as shipped, the knowledge
 * facts parsed by ParseXMLFactFlat (in a JVM of its own, as it exits) and zipped.
 */
public class SampleData {

    /**
     * ../samples relative to the working directory, made absolute once when the class loads.
     */
    public static final File SAMPLES = new File("../samples").getAbsoluteFile();
    public static final String CHECKLIST = new File(SAMPLES, "checklist/checklist.xml").getPath();
    public static final String HOST1 = "8329a5b1";

    public static String explorerDir(String hostId) {
        File[] dirs = new File(SAMPLES, "explorer").listFiles();
        for (int i = 0; i < dirs.length; i++) {
            // Matches the name prefix "explorer.<hostId>."; host 8329a5b1 finds
            // explorer.8329a5b1.sample01-2005.06.14.09.30, and the first match in listing order
            // wins.
            if (dirs[i].getName().startsWith("explorer." + hostId + ".")) {
                return dirs[i].getPath();
            }
        }
        // An unknown host id is reported with the id as the message.
        throw new IllegalArgumentException(hostId);
    }

    /**
     * Cached zip path, null until the first successful factsZip call, and read and written only
     * under the class lock.
     */
    private static String factsZip;

    /** facts.zip of the sample knowledge facts, made once under target/sample-facts. */
    public static synchronized String factsZip() throws Exception {
        if (factsZip != null) {
            return factsZip;
        }
        File dir = new File("target/sample-facts").getAbsoluteFile();
        File facts = new File(dir, "storage/facts");
        // Clears earlier parse output so the count asserted below reflects this run alone;
        // listFiles gives null when the directory does not exist yet.
        File[] old = facts.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        facts.mkdirs();
        // Uses the same java binary and class path as this JVM and the working directory dir, so
        // the parser's storage/facts output lands where it is zipped from; its combined output
        // goes to parse.log.
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "com.sun.eras.kae.facts.util.ParseXMLFactFlat",
                new File(SAMPLES, "checklist/facts").getPath())
            .directory(dir).redirectErrorStream(true)
            .redirectOutput(new File(dir, "parse.log")).start();
        // A nonzero exit fails the calling test before any zip is written.
        assertEquals(0, p.waitFor());
        File zip = new File(dir, "facts.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        File[] files = facts.listFiles();
        assertEquals(8, files.length);
        for (int i = 0; i < files.length; i++) {
            // Each file goes under a "facts/" entry prefix.
            out.putNextEntry(new ZipEntry("facts/" + files[i].getName()));
            out.write(Files.readAllBytes(files[i].toPath()));
            out.closeEntry();
        }
        out.close();
        factsZip = zip.getPath();
        return factsZip;
    }
}
