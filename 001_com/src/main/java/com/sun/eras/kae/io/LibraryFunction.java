/*
 * Serializable record of one library function: its name, parsed define node, description and
 * parameters. KPLJARLibrary writes each one as a separate JAR entry and keys loaded ones by
 * getFunctionName. The fields are set only by the constructor and returned as they are, so the
 * parameters array is shared with callers rather than copied.
 */
package com.sun.eras.kae.io;

import com.sun.eras.kae.kpl.model.kpl.ASTKPLDefine;

import java.io.Serializable;

public class LibraryFunction
implements Serializable {

    /**
     * As a non-transient field, this node is serialized with the function, so its class has to be
     * serializable for the JAR to be written.
     */
    private ASTKPLDefine define;

    private String functionName;

    private String description;

    private Parameter[] parameters;

    public LibraryFunction(String functionName,
                           ASTKPLDefine define,
                           String description,
                           Parameter[] parameters) {

        this.define = define;
        this.functionName = functionName;
        this.description = description;
        this.parameters = parameters;

    }

    public ASTKPLDefine getDefine() {
        return define;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getDescription() {
        return description;
    }

    public Parameter[] getParameters() {
        return parameters;
    }

    /**
     * Static and Serializable, so a function's parameters are written into the library JAR with it.
     */
    public static class Parameter implements Serializable {

        private String name;

        private String value;

        public Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
