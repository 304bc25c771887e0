/*
 * Drives KAEResultImpl over the sample checklist and facts with one or two Explorer data
 * collectors, then inspects the run results and their XML. Each run's check results are reached
 * through RunResultBean.getRunInfo and the status helper, which also insists on six results per
 * run. The three cases build a result with a fact store designator, one with a null listener, and
 * one with a RunInfoImpl listener. That last one reads ./storage/facts.zip, which its test copies
 * in and removes afterwards.
 */
package com.sun.eras.kae.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.eras.common.kaeresult.CheckResults;
import com.sun.eras.common.kaeresult.RunResultBean;
import com.sun.eras.kae.example.SampleData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;

public class KAEResultImplTest {

    /**
     * Wraps one sample Explorer directory, found by its host id prefix, in a designator of its
     * own.
     */
    private static ExplorerDataCollectorDesignator collector(String hostId) {
        ExplorerDataCollectorDesignator d = new ExplorerDataCollectorDesignator();
        d.addToExplorerDirs(SampleData.explorerDir(hostId));
        return d;
    }

    @Test
    public void oneChecklistOverTwoDataCollectorsGivesOneResult() throws Exception {
        // Two designators in one array, the second for host 80c0ffee; the single checklist yields
        // one run result holding a run info per designator.
        KAEResultImpl result = new KAEResultImpl("crs-1",
                new FilenameFactStoreDesignator(SampleData.factsZip(), null),
                new XmlFilenameCheckListDesignator(SampleData.CHECKLIST),
                null,
                new DataCollectorDesignator[] { collector(SampleData.HOST1), collector("80c0ffee") },
                false);
        result.execute();

        assertEquals(1, result.getRunResults().size());
        // As the assertions below show, index 0 belongs to the first designator's host and index 1
        // to 80c0ffee.
        List runs = ((RunResultBean) result.getRunResults().get(0)).getRunInfo();
        assertEquals(2, runs.size());
        // Each data collector has a run of its own, so each host runs every check alone: EX-2
        // applies to SunOS 5.9 (the first host) only.
        assertEquals("FAILED", status((RunInfoImpl) runs.get(0), "EX-2"));
        assertEquals("NOT_APPLICABLE", status((RunInfoImpl) runs.get(1), "EX-2"));
        assertEquals("PASSED", status((RunInfoImpl) runs.get(1), "EX-1"));

        String xml = result.toXML();
        // Two differing positions of "<run_info" mean the XML holds at least two run info
        // elements; the XML is passed as the message so a failure prints it.
        assertTrue(xml.indexOf("<run_info") != xml.lastIndexOf("<run_info"));
        assertTrue(xml, xml.contains("<app_version>1.0.0</app_version>"));
    }

    @Test
    public void aRunWithoutAUsableListenerAddsNoRunInfo() throws Exception {
        // The cast makes the null the first argument of the overload that takes a listener and no
        // fact store designator.
        KAEResultImpl result = new KAEResultImpl((Object) null,
                new XmlFilenameCheckListDesignator(SampleData.CHECKLIST),
                null,
                new DataCollectorDesignator[] { collector(SampleData.HOST1) },
                false);
        result.execute();

        List runs = ((RunResultBean) result.getRunResults().get(0)).getRunInfo();
        // No run info is recorded, and the XML correspondingly has no run_info element.
        assertEquals(0, runs.size());
        assertTrue(result.toXML().indexOf("<run_info") < 0);
    }

    @Test
    public void aListenerOverTwoDataCollectorsGivesEachRunItsOwnRunInfo() throws Exception {
        // This constructor runs over the fact store of kae.properties, ./storage/facts.zip.
        File zip = new File("storage/facts.zip");
        // Creates ./storage before the copy; REPLACE_EXISTING lets a zip left from an earlier run
        // be overwritten.
        zip.getParentFile().mkdirs();
        Files.copy(new File(SampleData.factsZip()).toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try {
            RunInfoImpl listener = new RunInfoImpl();
            KAEResultImpl result = new KAEResultImpl(listener,
                    new XmlFilenameCheckListDesignator(SampleData.CHECKLIST),
                    null,
                    new DataCollectorDesignator[] { collector(SampleData.HOST1), collector("80c0ffee") },
                    false);
            result.execute();

            List runs = ((RunResultBean) result.getRunResults().get(0)).getRunInfo();
            assertEquals(2, runs.size());
            // The listener handed in becomes the first run's info; the second collector's run gets
            // a separate one.
            assertSame(listener, runs.get(0));
            assertEquals("FAILED", status((RunInfoImpl) runs.get(0), "EX-2"));
            assertEquals("NOT_APPLICABLE", status((RunInfoImpl) runs.get(1), "EX-2"));
        } finally {
            // The zip goes first, because deleting storage/ only succeeds once the directory is
            // empty.
            zip.delete();
            zip.getParentFile().delete();
        }
    }

    /**
     * Returns the status of checkId in one run, after asserting that the run holds all six sample
     * checks; returns null when the id is absent.
     */
    private static String status(RunInfoImpl run, String checkId) {
        List results = run.getCheckResults();
        assertEquals(6, results.size());
        for (int i = 0; i < results.size(); i++) {
            CheckResults r = (CheckResults) results.get(i);
            if (r.getCheckId().equals(checkId)) {
                return r.getStatus();
            }
        }
        return null;
    }
}
