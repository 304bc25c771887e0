package com.sun.eras.common.logging4;

/**
 * One line of a printed stack trace.
 */
public class Frame {

    private String line;

    public Frame(String line) {
        this.line = line;
    }

    public String toString() {
        return line;
    }
}
