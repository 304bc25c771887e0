package com.sun.eras.common.checkstorage;

import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;

/**
 * XML checklist file storage implementation.
 * The file is specified as a byte array.
 * Provides a special interface to create the XmlCheckStorage from a
 * XML byte array
 *
 * For a description of the XML format of the checklist file(s) and the
 * mapping to the {@link com.sun.eras.common.checks.Check} class fields, see
 * {@link XmlCheckStorage}.
 *
 *
 */
public
class XmlByteArrayCheckStorage extends XmlCheckStorage {

  /**
   * constructor
   */
  public XmlByteArrayCheckStorage() {
    super();
  }


  /**
   * constructor
   */


  public XmlByteArrayCheckStorage(final byte bytes[],
                                  final int offset,
                                  final int length,
                                  final String encoding,
                                  final boolean checkXml,
                                  final boolean usedForComparison,
                                  final boolean onlyLoadCheckCategory) {

    super(makeCheckListStream(bytes, offset, length, encoding),
                               encoding,
                               checkXml,
                               usedForComparison,
                               onlyLoadCheckCategory);
  }


  /**
   * constructor
   */


  public XmlByteArrayCheckStorage(final byte bytes[],
                                  final String encoding,
                                  final boolean checkXml,
                                  final boolean usedForComparison,
                                  final boolean onlyLoadCheckCategory) {

    // bytes.length is read before delegating, so a null array throws NullPointerException here.
    // The whole array from offset 0 is used.
    this(bytes,
         0,
         bytes.length,
         encoding,
         checkXml,
         usedForComparison,
         onlyLoadCheckCategory);
  }

  /**
   * returns the byte array that represents this {@link CheckList}
   */


  public byte[] checklistToByteArray(final CheckList checklist,
                                     final boolean multiple,
                                     final String encoding)

      throws CheckStorageException {

    java.io.ByteArrayOutputStream out = null;
    java.io.Writer w = null;
    try {
      out = new java.io.ByteArrayOutputStream();
      // An unknown encoding name throws UnsupportedEncodingException, which is an IOException, so
      // it is reported as CheckStorageIOException below.
      w = new java.io.OutputStreamWriter(out, encoding);
      super.storeChecks(checklist, multiple, w);
      // OutputStreamWriter holds encoded bytes in its own buffer, and they reach out only on flush
      // or close.
      w.flush();
      out.flush();
    } catch (java.io.IOException ioe) {
      final LocalizedString ls =
          MessageLocalizer.makeLS((checkStorageIOExceptionClass == null) ? (checkStorageIOExceptionClass = classForName("com.sun.eras.common.checkstorage.CheckStorageIOException")) : checkStorageIOExceptionClass,
                                  CheckStorageIOException.CANNOTCONVERTCHECKLISTTOBYTEARRAY,
                                  "Cannot convert checklist to byte array",
                                  null,
                                  null);

      throw new CheckStorageIOException(ls, ioe);
    } finally {
      try {
        if (w != null) {
          w.close();
        }
      } catch (java.io.IOException closeIos) {}
      try {
        if (out != null) {
          out.close();
        }
      } catch (java.io.IOException closeIosOut) {}
    }
    // Closing a ByteArrayOutputStream has no effect on its contents, so they are still readable
    // here.
    return out.toByteArray();
  }



  /**
   * Wrap the given range of the storage byte array in a stream.
   */


  private static
  java.io.ByteArrayInputStream makeCheckListStream
  (final byte bytes[],
   final int offset,
   final int length,
   final String encoding) {

    byte[] bytesForStorage = bytes;


    // ByteArrayInputStream reads the caller's array directly without copying, so changing the
    // array before it is read changes what gets parsed.
    return new java.io.ByteArrayInputStream(bytesForStorage, offset, length);
  }


  /**
   * Filled on first use by checklistToByteArray. Concurrent first calls may each look the class
   * up, and each stores the same Class.
   */
  static Class checkStorageIOExceptionClass;





  /**
   * Find the class for the String passed in; throw NoClassDefFoundError
   * if class is not found.
   */


  static  Class classForName(final String className) {
    Class cls;
    try {
      cls = Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      // A missing class surfaces as an error rather than a checked exception.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
    return cls;
  }



}
