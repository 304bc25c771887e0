/*
 * Loads a library of serialized LibraryFunction definitions from a JAR resource on the system
 * class path, and writes such JARs. The constructor builds the file name, and opens the resource.
 * It requires the first entry to be a TOC properties entry whose library_name matches the
 * requested name. It then deserializes each later entry into a table keyed by function name, and
 * closes both streams however it ends. createKPLLibraryJAR writes the same layout, TOC first and
 * then one serialized object per entry, which is the order the loader depends on.
 */
package com.sun.eras.kae.io;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Instances are filled completely by the constructor, and the definition table is not changed
 * afterwards; the accessors only read it.
 */
public class KPLJARLibrary
implements KPLLibrary {

    /**
     * Used only while the constructor runs, and closed before it returns.
     */
    private JarInputStream jarStream;

    private Manifest manifest;

    private String libraryName;

    /**
     * The version that was requested, -1 when the one-argument constructor is used; the
     * library_version in the TOC is not stored here.
     */
    private int libraryVersion;

    /**
     * Maps function name to LibraryFunction; a later entry whose object has the same function name
     * replaces the earlier one.
     */
    private Hashtable definitions;

    private static Logger logger =
                                Logger.getLogger("com.sun.eras.eke.io");

    private static final String LIBRARY_NAME_KEY = "library_name";

    private static final String LIBRARY_VERSION_KEY = "library_version";

    /**
     * Must be the first entry of the JAR: createKPLLibraryJAR writes it first and readToc rejects
     * any other first entry.
     */
    private static final String TOC_ENTRY_NAME =
                                              "_toc.txt";

    public KPLJARLibrary(String libraryName, int libraryVersion)
    throws LibraryException {

        // For example, name "foo" with version 3 gives "libfoo_3.jar", and version -1 gives
        // "libfoo.jar".
        String fileName = libraryFileName(libraryName,
                                          libraryVersion);
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();

        // getResourceAsStream returns null rather than throwing when the resource is absent, so
        // the null check below is the not-found path.
        InputStream libraryStream =
                           classLoader.getResourceAsStream(fileName);

        if (libraryStream==null) {
            throw new LibraryException(new MessageKey("NoLibrary"),
                                        "Cant find/open library: "+fileName,
                                        fileName);
        }

        // The outer try lets the finally close both streams on every exit, including the
        // LibraryExceptions thrown by the inner blocks.
        try {
        try {
            jarStream = new JarInputStream(libraryStream);
            manifest = null;
        }
        catch (IOException ex) {
            throw new LibraryException(new MessageKey("NoLibrary"),
                                        "Cant find/open library: "+fileName,
                                        fileName,
                                        ex);
        }

        Properties tocProperties = null;

        try {
            // readToc consumes the first entry, so the getNextEntry loop below starts at the first
            // definition.
            tocProperties = readToc(jarStream);
        }
        catch (IOException ex2) {
            throw new LibraryException(new MessageKey("TOCProblem"),
                                        "Cant read TOC in library: "+fileName,
                                        fileName,
                                        ex2);
        }

        // A TOC without library_name yields null here, which fails the equals check below and is
        // reported as a name mismatch.
        String tocLibName = tocProperties.getProperty(LIBRARY_NAME_KEY);
        String tocLibVersion =
                     tocProperties.getProperty(LIBRARY_VERSION_KEY);

        //TBD: we could check library version, or return if no version specified
        //     in request

        if (!libraryName.equals(tocLibName)) {
            throw new LibraryException(new MessageKey("LibraryNameMismatch"),
                                       "Name in library does not match library name: "+fileName,
                                       fileName);
        }

        // Fields are assigned only after the TOC has been read and its name checked.
        this.libraryName = libraryName;
        this.libraryVersion = libraryVersion;

        //Next, read all the entries and store a definition for each one

        this.definitions = new Hashtable();

        ZipEntry entry = null;

        try {

            // The entry's own name is not checked; the table key comes from the deserialized
            // object.
            while ( (entry = jarStream.getNextEntry()) != null) {
                //Read the LibraryFunction from Jar
                ObjectInputStream objStream = new ObjectInputStream(jarStream);
                // A fresh ObjectInputStream per entry matches the writer, which gives each entry
                // its own ObjectOutputStream and so its own stream header; JarInputStream reports
                // end of data at the end of the current entry.
                LibraryFunction libFunction = (LibraryFunction) objStream.readObject();
                //store definition
                definitions.put(libFunction.getFunctionName(), libFunction);
                //logging
                logger.finest("read define from library: "+
                              libFunction.getFunctionName());
            }

        }
        catch (Exception ex3) {
            // Any failure, including a wrong object type or an unknown class, fails the whole
            // construction, so no partly loaded library is returned.
            throw new LibraryException(new MessageKey("LibraryDefinitionError"),
                                "Could not read definition from library: "+libraryName,
                                libraryName,
                                ex3);
        }

        }
        finally {
            // Closing the JarInputStream also closes the stream under it; closing libraryStream
            // again is tolerated because closeStream ignores IOException.
            closeStream(jarStream);
            closeStream(libraryStream);
        }

    }

    public KPLJARLibrary(String library_name)
    throws LibraryException {
        // Version -1 selects the file name with no version suffix.
        this(library_name, -1);
    }

    /***********************************************************************
    ****   Public methods ***********************************************
    *********************************************************************/

    public LibraryFunction getDefinition(String name) {
        // Returns null for an unknown name; a null name makes Hashtable throw
        // NullPointerException.
        return (LibraryFunction) definitions.get(name);
    }

    public String[] getDefinitionsNames() {
        // Order follows Hashtable iteration and is unspecified; each call builds a new array.
        ArrayList names = new ArrayList(this.definitions.keySet());
        return (String[]) names.toArray(new String[0]);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public int getLibraryVersion() {
        return libraryVersion;
    }

    public LibraryFunction[] getDefinitions() {
        ArrayList defines = new ArrayList(this.definitions.values());
        // The array is new on each call, but the LibraryFunction objects in it are the ones held
        // in the table.
        return (LibraryFunction[]) defines.toArray(new LibraryFunction[0]);
    }

    /**
     * Overwrites any existing file at the target; if any step fails after the file is opened, the
     * partial file is closed and deleted and the exception propagates.
     */
    public static void createKPLLibraryJAR(KPLLibrary library, File path)
    throws IOException {

        String libName = library.getLibraryName();
        int libVersion = library.getLibraryVersion();

        // Named without a version suffix, e.g. library "foo" at version 2 is written as
        // libfoo.jar; the version appears only in the TOC.
        String fileName = libraryFileName(libName, -1);
        File outputFile = new File(path, fileName);

        logger.finer("new library file will be: "+outputFile);

        //build a property list...

        ByteArrayOutputStream tocOutputStream = new ByteArrayOutputStream();

        Properties tocProps = new Properties();

        tocProps.setProperty(LIBRARY_NAME_KEY, libName);
        tocProps.setProperty(LIBRARY_VERSION_KEY ,""+libVersion);

        // The TOC is built in memory first, so it is complete before the output file is created.
        tocProps.store(tocOutputStream, "KPL Library TOC Properties");

        //likely to fail, if a readonly dir
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        // Set only after every write and close succeeds; the finally uses it to decide whether to
        // delete the file.
        boolean written = false;
        try {
        JarOutputStream jarOutputStream = new JarOutputStream(fileOutputStream);

        // The TOC goes first because readToc reads the first entry and requires this name.
        jarOutputStream.putNextEntry(new ZipEntry(TOC_ENTRY_NAME));

        byte[] tocBytes = tocOutputStream.toByteArray();
        logger.finer("toc write size: "+tocBytes.length);
        jarOutputStream.write(tocBytes);

        LibraryFunction[] definitions = library.getDefinitions();

        //loop over all defines and write out each one to a JAR
        //entry using object serialization
        for (int ii=0; ii<definitions.length; ii++) {
            //next entry
            ZipEntry zipEntry = new ZipEntry(definitions[ii].getFunctionName());
            // Each definition is serialized to its own buffer by its own ObjectOutputStream,
            // matching the per-entry ObjectInputStream the constructor uses.
            ByteArrayOutputStream defnOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream defnObjectStream = new ObjectOutputStream(defnOutputStream);
            defnObjectStream.writeObject(definitions[ii]);
            // Closing flushes the buffered object data into the byte array before it is copied
            // into the JAR.
            defnObjectStream.close();
            //now write to jar
            jarOutputStream.putNextEntry(zipEntry);
            // Entry names are function names; two definitions with the same name make
            // ZipOutputStream throw a duplicate-entry ZipException, which triggers the cleanup
            // below.
            jarOutputStream.write(defnOutputStream.toByteArray());
        }

        jarOutputStream.close();
        fileOutputStream.close();
        written = true;
        }
        finally {
            // The file is closed before deletion so the delete can succeed; close errors are
            // ignored so the original exception is the one that propagates, and the delete result
            // is not checked.
            if (!written) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex) {
                }
                outputFile.delete();
            }
        }

    }

    /**
     * Properties.load reads only to the end of the current entry, because JarInputStream reports
     * end of data there, leaving the stream ready for the next entry.
     */
    private static Properties readToc(JarInputStream inputStream)
    throws LibraryException, IOException {
        ZipEntry entry = inputStream.getNextEntry();
        logger.finer("got entry: "+entry);
        // An empty JAR, or one whose first entry is not the TOC, raises TOCProblem; this form
        // carries no file name argument.
        if (entry == null || !entry.getName().equals(TOC_ENTRY_NAME)) {
            throw new LibraryException(new MessageKey("TOCProblem"),
                                       "Cant read TOC in library");
        }
        Properties tocProperties = new Properties();
        tocProperties.load(inputStream);
        return tocProperties;
    }

    private static void closeStream(InputStream stream) {
        // Null is accepted so callers can close a stream that was never opened.
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        }
        catch (IOException ex) {
        }
    }

    /**
     * -1 means "no version" and drops the underscore suffix, as in the constructor example.
     */
    private static String libraryFileName(String libName, int version) {
        if (version==-1) {
            return "lib"+libName+".jar";
        }
        return "lib"+libName+"_"+version+".jar";
    }

}
