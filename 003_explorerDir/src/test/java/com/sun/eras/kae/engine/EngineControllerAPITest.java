/*
 * Runs the sample checklist against the first sample host through the engine's asynchronous entry
 * point, with a domain filter, and records what a listener hears. The listener adds one string per
 * event to a shared list and notes which thread delivered the first event. After joining the
 * returned thread, the test compares the event order, the status stored for the one check that
 * ran, and the delivering thread.
 */
package com.sun.eras.kae.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.sun.eras.common.checks.filters.DomainCheckFilter;
import com.sun.eras.common.checks.filters.FilterOperators;
import com.sun.eras.kae.example.SampleData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EngineControllerAPITest {

    @Test
    public void asynchronousRunDeliversEventsOfTheFilteredChecksOnAnotherThread() throws Exception {
        ExplorerDataCollectorDesignator dc = new ExplorerDataCollectorDesignator();
        dc.addToExplorerDirs(SampleData.explorerDir(SampleData.HOST1));
        EngineControllerAPI engine = EngineFactory.getInstance().getEngine(
                new XmlFilenameCheckListDesignator(SampleData.CHECKLIST),
                new FilenameFactStoreDesignator(SampleData.factsZip(), null), dc, false);
        // Only checks whose domain equals "Patches" run; in the sample checklist that leaves EX-5
        // alone, hence "started 1" and a total of 1 below.
        engine.setCheckFilter(new DomainCheckFilter(FilterOperators.EQ, "Patches"));

        final List events = new ArrayList();
        // A one-element array, because the anonymous listener can only capture final locals yet
        // must hand a thread back to the test.
        final Thread[] delivery = new Thread[1];
        engine.addListener(new AbstractEngineListener() {
            public void checkListStarted(CheckListStartedEvent ev) {
                delivery[0] = Thread.currentThread();
                events.add("started " + ev.getCheckCount());
            }
            public void checkStarted(CheckStartedEvent ev) {
                events.add("check " + ev.getCheckId());
            }
            public void checkFinished(CheckFinishedEvent ev) {
                events.add("finished " + ev.getCheckId());
            }
            public void checkListFinished(CheckListFinishedEvent ev) {
                events.add("done " + ev.getSourceEngine().getRunSummary().getTotalCount());
            }
        });
        // The assertions rely on every event having been delivered by the time this join returns.
        Thread run = engine.executeAsynchronously("sample-run");
        run.join();

        assertEquals("[started 1, check EX-5, finished EX-5, done 1]", events.toString());
        assertEquals("FAILED", ((EngineViewAPI) engine).getCheckResults("EX-5").getStatus());
        // Events arrive on a thread that is neither the caller nor the one returned, so delivery
        // runs on a thread of its own.
        assertNotSame(Thread.currentThread(), delivery[0]);
        assertNotSame(run, delivery[0]);
    }
}
