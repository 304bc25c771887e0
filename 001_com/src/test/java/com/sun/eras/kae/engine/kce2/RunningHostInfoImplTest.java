/*
 * Captures what RunningHostInfoImpl.main prints and checks that the running JVM's os.name appears
 * both as an osName attribute and as a name element, alongside a system_info element.
 */
package com.sun.eras.kae.engine.kce2;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RunningHostInfoImplTest {

    @Test
    public void mainPrintsHostAsTextAndXml() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            RunningHostInfoImpl.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps a failing main from leaving later tests
            // writing into the buffer.
            System.setOut(old);
        }
        String out = buf.toString();
        String os = System.getProperty("os.name");
        assertTrue(out, out.indexOf("osName=\"" + os + "\"") >= 0);
        assertTrue(out, out.indexOf("<name>" + os + "</name>") >= 0);
        assertTrue(out, out.indexOf("<system_info>") >= 0);
    }
}
