/*
 * Executes the full sample checklist for host 8329a5b1 through an engine made by
 * EngineFactory.makeEngine, then reads back the facts that patch and product checks leave.
 * CheckPatchResultsLocator turns EX-5's outcome into one CheckPatchResults per patch. The
 * recommendation fact store, reached through EngineImpl, shows how recommendations from two checks
 * combine.
 */
package com.sun.eras.kae.facts.patch;

import static org.junit.Assert.assertEquals;

import com.sun.eras.kae.engine.EngineAccess;
import com.sun.eras.kae.engine.EngineFactory;
import com.sun.eras.kae.engine.ExplorerDataCollectorDesignator;
import com.sun.eras.kae.engine.IdentityFactStoreDesignator;
import com.sun.eras.kae.engine.XmlFilenameCheckListDesignator;
import com.sun.eras.kae.engine.kce2.EngineImpl;
import com.sun.eras.kae.example.SampleData;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactFactory;

import java.util.List;

import org.junit.Test;

public class CheckPatchResultsLocatorTest {

    @Test
    public void patchAndProductChecksLeaveTheirResultsAndRecommendationFacts() throws Exception {
        ExplorerDataCollectorDesignator dc = new ExplorerDataCollectorDesignator();
        dc.addToExplorerDirs(SampleData.explorerDir(SampleData.HOST1));
        // The facts.zip store handed over as it is; no recommendations store: one in memory.
        EngineAccess engine = EngineFactory.getInstance().makeEngine(
                new XmlFilenameCheckListDesignator(SampleData.CHECKLIST),
                new IdentityFactStoreDesignator(
                        FactFactory.getZipFactStore(SampleData.factsZip()), null),
                dc);
        // Runs synchronously, so the results are in place when the next line reads them.
        engine.getControl().execute();

        // EX-5: the installed kernel patch 112233-12 is old and bad; ExampleProduct misses 113100.
        assertEquals("FAILED", engine.getView().getCheckResults("EX-5").getStatus());
        // Built from the host id and the engine view, then asked for the patch results of one
        // check.
        List results = new CheckPatchResultsLocator(SampleData.HOST1, engine.getView())
                .makeCheckPatchResults("EX-5");
        assertEquals(2, results.size());
        CheckPatchResults kernel = (CheckPatchResults) results.get(0);
        CheckPatchResults product = (CheckPatchResults) results.get(1);
        // The two results may come in either order; swapping puts the 112233 entry in kernel.
        if (!kernel.getPatchNumber().equals("112233")) {
            CheckPatchResults t = kernel; kernel = product; product = t;
        }
        assertEquals("112233-12", kernel.getPatchInstalled());
        // The latest checked revision is an int: 15, against the installed 112233-12.
        assertEquals(15, kernel.getCheckedPatchLatestRev());
        assertEquals("113100", product.getPatchNumber());
        assertEquals("Missing", product.getPatchInstalled());
        assertEquals(false, product.getGoodPatch());

        // EX-2 and EX-4 both recommend for the host: KCERFA joins them in one fact.
        Fact rec = ((EngineImpl) engine).getPredicateContext().getFactManager()
                .recommendationFactStore().get("HostRecommendation", SampleData.HOST1);
        // CreatedBy lists both checks, comma separated, in this order.
        assertEquals("EX-2,EX-4", rec.value("CreatedBy").toString());
        assertEquals("112233-15", rec.value("kernelPatch").toString());
        assertEquals("-w default,patch", rec.value("explorerOptions").toString());
    }
}
