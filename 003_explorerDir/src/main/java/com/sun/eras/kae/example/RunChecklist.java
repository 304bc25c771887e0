package com.sun.eras.kae.example;

import com.sun.eras.common.kaeresult.CheckResults;
import com.sun.eras.common.kaeresult.KAEResultBean;
import com.sun.eras.common.kaeresult.KAEXMLResultReader;
import com.sun.eras.common.kaeresult.RawCml;
import com.sun.eras.common.kaeresult.RunResultBean;
import com.sun.eras.common.translator.result.ResultTranslatorFactory;
import com.sun.eras.kae.engine.EngineAccess;
import com.sun.eras.kae.engine.EngineFactory;
import com.sun.eras.kae.engine.ExplorerDataCollectorDesignator;
import com.sun.eras.kae.engine.FilenameFactStoreDesignator;
import com.sun.eras.kae.engine.RunInfoImpl;
import com.sun.eras.kae.engine.XmlFilenameCheckListDesignator;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * The README's example: runs a checklist over Explorer directories and writes the result.
 * <pre>
 *   RunChecklist checklist.xml facts.zip result.xml explorerDir...
 * </pre>
 * It runs the checklist with the facts of facts.zip over the Explorer directories (all in one
 * run), prints each check's id, status, severity, analysis and recommendations, writes the
 * run's result XML, reads it back and translates it into result.txt, result.html and
 * result.csv beside it.
 */
public class RunChecklist {

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println(
                    "Usage: RunChecklist checklist.xml facts.zip result.xml explorerDir...");
            System.exit(2);
        }

        // The checklist, the fact store and the data collector, as the engine designates them.
        XmlFilenameCheckListDesignator checkList = new XmlFilenameCheckListDesignator(args[0]);
        FilenameFactStoreDesignator factStore = new FilenameFactStoreDesignator(args[1], null);
        ExplorerDataCollectorDesignator dataCollector = new ExplorerDataCollectorDesignator();
        for (int i = 3; i < args.length; i++) {
            dataCollector.addToExplorerDirs(args[i]);
        }

        EngineAccess engine =
                EngineFactory.getInstance().makeEngine(checkList, factStore, dataCollector);
        RunInfoImpl runInfo = new RunInfoImpl();
        engine.getControl().addListener(runInfo);
        engine.getControl().execute();

        for (Iterator i = runInfo.getCheckResults().iterator(); i.hasNext();) {
            CheckResults results = (CheckResults) i.next();
            System.out.println(results.getCheckId() + "  " + results.getStatus() + "  "
                    + results.getSeverity().stringValue());
            print("analysis", results.getAnalysisCml());
            print("recommendations", results.getRecommendationsCml());
            if (results.getErrorMessage() != null) {
                String error = results.getErrorMessage().trim();
                int end = error.indexOf('\n');
                System.out.println("    error: " + (end < 0 ? error : error.substring(0, end)));
            }
        }

        // The result: one run result holding this run's information.
        KAEResultBean result = engine.getView().newInstanceOfKAEResult();
        RunResultBean runResult = engine.getView().newInstanceOfRunResult();
        runResult.addRunInfo(runInfo);
        result.addRunResult(runResult);
        OutputStream out = new FileOutputStream(args[2]);
        result.toXML(out);
        out.close();
        System.out.println("wrote " + args[2]);

        // Read back, validating, and translated by the result translators.
        InputStream in = new FileInputStream(args[2]);
        KAEXMLResultReader reader = new KAEXMLResultReader();
        reader.validate = true;
        KAEResultBean readBack = reader.getKAEResultFromStream(in);
        in.close();
        String base = args[2].endsWith(".xml")
                ? args[2].substring(0, args[2].length() - 4) : args[2];
        String[] formats = { "TEXT", "HTML", "CSV" };
        String[] suffixes = { ".txt", ".html", ".csv" };
        for (int i = 0; i < formats.length; i++) {
            out = new FileOutputStream(base + suffixes[i]);
            ResultTranslatorFactory.getInstance().createXmlTranslator(formats[i], null)
                    .translate(new ByteArrayInputStream(readBack.toXML().getBytes("UTF-8")), out);
            out.close();
            System.out.println("wrote " + base + suffixes[i]);
        }
    }

    private static void print(String label, RawCml text) {
        if (text != null && text.getAsString() != null) {
            System.out.println("    " + label + ": " + text.getAsString().trim());
        }
    }
}
