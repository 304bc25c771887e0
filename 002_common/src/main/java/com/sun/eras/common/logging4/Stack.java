package com.sun.eras.common.logging4;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 *  Stack is a logging ERAS implemntation class
 */
public class Stack {

    private Throwable myThrowable;
    private ArrayList frames;
    
    /**
     *
     * @param t Throwable
     */
    public Stack(Throwable t) {
        myThrowable = t;
        // Frames are parsed once, at construction; later changes to the throwable's trace are not
        // seen.
        fillFrames();
    }

    /**
     * @return the frames of this Stack
     */
    public Frame[] getFrames() {
        Frame[] a = (Frame[]) frames.toArray(new Frame[0]);
        return a;
    }
        
    /**
     * Fills out the frames for this Stack.
     */
    private void fillFrames() {
	frames = new ArrayList();
	try {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw, true);
	    // Frames come from the printed trace text, so "Caused by" and "... n more" lines also
	    // become frames.
	    myThrowable.printStackTrace(pw);
	    pw.flush();
	    StringReader sr = new StringReader(sw.toString());
	    LineNumberReader lnr = new LineNumberReader(sr);
	    boolean first = true;
	    String line;
	    while ((line = lnr.readLine()) != null) {
		if (first) {
		    // The first line contains the exception & message.
		    first = false;
		} else {
		    // Trimming strips the leading tab of "\tat ..." lines.
		    line = line.trim();
		    Frame e = new Frame(line);
		    // Inserting at index 0 reverses the order, so the outermost caller comes first and the
		    // throwing frame comes last.
		    frames.add(0, e);
		};
	    }	    
	} catch(IOException ex) {
	    // The frames parsed before the failure are kept.
	    System.err.println(ex);
	    ex.printStackTrace();
	};
    }

}
