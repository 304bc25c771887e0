/*
 * Keeps a checksum inside an XML text in a <CRC> element and verifies it. Stamping inserts a <CRC>
 * element holding a fixed placeholder, digests the whole text with SHA, then writes that digest
 * over the placeholder. Checking puts the placeholder back in a copy, digests again and compares
 * the result with the stored value. Every method is static, works on the first <CRC> and the next
 * </CRC>, and catches exceptions to return null or false instead of throwing.
 */
package com.sun.eras.common.util;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.security.MessageDigest;

public class CRCFactory {

	// CRC magic number, stands in for the CRC value while the digest is computed

	protected CRCFactory () { 
	}

	/**
	 * Placeholder written between the CRC tags while the digest is computed; it is the base-16
	 * form of a fixed long, so stamping and checking digest the same text.
	 */
	protected static String getCRCMagic () { return Long.toString(9223372036854458348L,16); }

	protected static final Logger logger = Logger.getLogger(CRCFactory.class.getName());

	/**
	 * Reads the first CRC value, e.g. in <a><CRC>ab12</CRC></a> the start tag is at 3, the value
	 * begins at 8 and </CRC> is at 12, giving ab12; returns null when either tag is missing or the
	 * element is empty.
	 */
	public static String getCRC (StringBuffer xmldoc) {
		String crc = null;
		try {
			String xdoc = xmldoc.toString();
			int crcspos = xdoc.indexOf("<CRC>");
			if (crcspos > -1) {
				String CRC_S = "<CRC>";
				String CRC_E = "</CRC>";
				int crcbpos = crcspos + CRC_S.length();
				int crcepos = xdoc.indexOf(CRC_E,crcspos);
				if ((crcepos > -1) && (crcbpos > -1) && (crcepos > crcbpos))
					crc = xmldoc.substring(crcbpos,crcepos);
			}
		} catch (Exception e) {
   			String lms = MessageLocalizer.makeLMS(CRCFactory.class,new MessageKey("Exception")
               					,"Exception: ", (Object [])null, (java.text.Format[])null);
			logger.log(Level.SEVERE, lms, e);
			crc = null;
		} finally {
		}
		return crc;
	}	// getCRC


	// assume CRC tags exist, replace the existing bytes between the tags
	public static boolean setCRC (StringBuffer xmldoc, String newCRC) {
		// Edits the caller's buffer in place and returns true whenever a non-empty CRC element is
		// found, even when the stored value already matches and nothing is replaced.
		boolean result = false;
		try {
			String xdoc = xmldoc.toString();
			int crcspos = xdoc.indexOf("<CRC>");
			if (crcspos > -1) {
				String CRC_S = "<CRC>";
				String CRC_E = "</CRC>";
				int crcbpos = crcspos + CRC_S.length();
				int crcepos = xdoc.indexOf(CRC_E,crcspos);
				if ((crcepos > -1) && (crcbpos > -1) && (crcepos > crcbpos)) {
					String crc = xdoc.substring(crcbpos,crcepos);
					// only replace CRC if it is different
					if (! crc.equals(newCRC) )
						xmldoc.replace(crcbpos, crcepos, newCRC);
					result = true;
				}
			}
		} catch (Exception e) {
   			String lms = MessageLocalizer.makeLMS(CRCFactory.class,new MessageKey("Exception")
               					,"Exception: ", (Object [])null, (java.text.Format[])null);
			logger.log(Level.SEVERE, lms, e);
   			result = false;
		} finally {
		}
		return result;
	}	// setCRC

	// calculate CRC for a file represented by a StringBuffer
	//   if the CRC Magic Number exists, use that instead of the actual CRC number stored there
	public static String computeCRC (StringBuffer xmldoc) {
		// Works on a copy so the caller's stored CRC survives; the first CRC value is swapped for
		// the placeholder before digesting, so a stamped document digests the same whatever CRC it
		// now holds.
		String crc = null;
		// make a copy so as not to change original
        	StringBuffer sb = new StringBuffer(xmldoc.toString());
		// clear existence bytes of CRC before computing the CRC
		try {
			String xdoc = xmldoc.toString();
			int crcspos = -1;
			if ((crcspos = xdoc.indexOf("<CRC>")) > -1) {
				String CRC_S = "<CRC>";
				String CRC_E = "</CRC>";
				int crcbpos = crcspos + CRC_S.length();
				int crcepos = xdoc.indexOf(CRC_E,crcspos);
				if ((crcepos > -1) && (crcbpos > -1) && (crcepos > crcbpos)) {
					String csbuf = null;
					csbuf = xdoc.substring(crcbpos,crcepos);
					// only replace CRC if it is different
					String crcTmp = getCRCMagic();
					if (!crcTmp.equals(csbuf) )
			 			sb.replace(crcbpos, crcepos, crcTmp);
					crc = getDigest(sb);
				}
			}
		} catch (Exception e) {
   			String lms = MessageLocalizer.makeLMS(CRCFactory.class,new MessageKey("Exception")
               					,"Exception: ", (Object [])null, (java.text.Format[])null);
			logger.log(Level.SEVERE, lms, e);
			crc = null;
		} finally {
		}
		return crc;
	}	// computeCRC


	/**
	 * True only when the stored value equals a fresh digest; with no CRC element getCRC gives
	 * null, equals throws and the catch turns that into false.
	 */
	public static boolean checkCRC (StringBuffer xmldoc) {
		boolean result = false;
		try {
			String storedCRC = getCRC(xmldoc);
			String computedCRC = computeCRC(xmldoc);
			result = (storedCRC.equals(computedCRC));
		} catch (Exception e) {
   			String lms = MessageLocalizer.makeLMS(CRCFactory.class,new MessageKey("Exception")
               					,"Exception: ", (Object [])null, (java.text.Format[])null);
			logger.log(Level.SEVERE, lms, e);
			result = false;
		} finally {
		}
		return result;
	}	// checkCRC


	/**
	 * Inserts a placeholder CRC element at the given offset of the caller's buffer, digests, then
	 * overwrites the placeholder; an offset outside 0 to length throws and yields false.
	 */
	public static boolean stampStringWithCRC (StringBuffer xmldoc, int firstSpaceForCRCPosition) {
		boolean result = false;
		try {
			// insert "magic crc tags" into string buffer
			StringBuffer sb = xmldoc.insert(firstSpaceForCRCPosition, "<CRC>"+CRCFactory.getCRCMagic()+"</CRC>");	
			String calcCRC = CRCFactory.computeCRC(sb);
			if (calcCRC != null) {
				CRCFactory.setCRC(sb,calcCRC);
				result = true;
			}
		} catch (Exception e) {
   			String lms = MessageLocalizer.makeLMS(CRCFactory.class,new MessageKey("Exception")
               					,"Exception: ", (Object [])null, (java.text.Format[])null);
			logger.log(Level.SEVERE, lms, e);
   			result = false;
		} finally {
		}
		return result;
	}



	/**
	 * Rewrites a file as UTF-8: strips any CRC, expiration_date and generation_date elements,
	 * inserts a placeholder CRC with fresh date tags before </checklist>, stamps the digest and
	 * writes the text back. Errors go to standard error, not the logger.
	 */
	public static boolean stampChecksfile (String checksfile, long expirationInterval) {
		boolean result = false;
		try {
			String original = "";
			// Changes a JVM-wide property; the read and write below name UTF-8 explicitly
			// regardless.
			java.lang.System.setProperty("file.encoding", "UTF-8");
		    	File file = new File(checksfile);
		    	int len = (int)file.length();
		    	DataInputStream dis = new DataInputStream(new FileInputStream(file));
		    	byte[] input_bytes = new byte[len];
		    	dis.readFully(input_bytes);
			StringBuffer sb = new StringBuffer(new String(input_bytes,"UTF8"));
			//  if follwing tags exist, remove them,  
			//     the compute magic CRC should still result in original CRC
			// <CRC><CRC>
			// <expiration_date>12321321</expiration_date>
			int crcspos = sb.toString().indexOf("<CRC>");
			if (crcspos > -1) {
				String CRC_S = "<CRC>";
				String CRC_E = "</CRC>";
				int crcbpos = crcspos;
				// The removed span runs from the start tag to the end of the closing tag, so the
				// whole element goes, not just its value.
				int crcepos = sb.toString().indexOf(CRC_E) + CRC_E.length();
				if ((crcepos > -1) && (crcbpos > -1) && (crcepos > crcbpos))
					sb.replace(crcbpos, crcepos, "");
			}

			// Matched without the closing bracket so a start tag carrying attributes is still
			// found.
			int espos = sb.toString().indexOf("<expiration_date");
			if (espos > -1) {
				String EXP_S = "<expiration_date";
				String EXP_E = "</expiration_date>";
				int ebpos = espos;
				int eepos = sb.toString().indexOf(EXP_E) + EXP_E.length();
				if ((eepos > -1) && (ebpos > -1) && (eepos > ebpos)) {
					sb.replace(ebpos, eepos, "");
				}
			}

			int gspos = sb.toString().indexOf("<generation_date");
			if (gspos > -1) {
				String GEN_S = "<generation_date";
				String GEN_E = "</generation_date>";
				int gbpos = gspos;
				int gepos = sb.toString().indexOf(GEN_E) + GEN_E.length();
				if ((gepos > -1) && (gbpos > -1) && (gepos > gbpos)) {
					sb.replace(gbpos, gepos, "");
				}
			}

			// The date tags sit inside the digested text, so changing them after stamping makes
			// checkCRC fail.
			String insert = "<CRC>"+getCRCMagic()+"</CRC>\n"
									+DateUtil.genGenerationDateTag()
									+DateUtil.genExpirationDateTag(expirationInterval);
			// add new Compute CRC tags, and generation/expiration date
			// find first closing tag

        	int insertPosition = sb.toString().indexOf("</checklist>");
        	if (insertPosition > -1)
     			sb.replace(insertPosition, insertPosition, insert);	

     		String calcCRC = computeCRC(sb);

     		// replace the magic number with the computed CRC
     		CRCFactory.setCRC(sb, calcCRC);

			// write file back to disk
			FileOutputStream fos =  new java.io.FileOutputStream(checksfile);
			OutputStreamWriter osr = new OutputStreamWriter(fos, "UTF8");
			PrintWriter osw  = new PrintWriter(osr);
			osw.print(sb.toString());
			osw.close();
			result = true;

		} catch (Exception e) {
			System.err.println(e.getMessage());
   			result = false;
		} finally {
		}
		return result;
	}




	
	/**
	 * StringBuffer inherits Object.hashCode, so this depends on the buffer object, not its
	 * characters; the value is written in base 16, e.g. 255 becomes ff.
	 */
	public static String getSimpleHash (StringBuffer file) {
		String digest = null;
		try {
			digest = Integer.toString(file.hashCode(), 16);
		} catch (Exception e) {
			String lms = MessageLocalizer.makeLMS(CRCFactory.class,new MessageKey("ErrorCRCFactorygetSimpleHash")
               					,"Error : CRCFactory.getSimpleHash ", (Object [])null, (java.text.Format[])null);
			logger.log(Level.SEVERE, lms, e);
			digest = null;
		} finally {
		}
		return digest;
	}

	/**
	 * SHA names SHA-1 in the standard Java providers, giving 20 bytes over the UTF-8 bytes of the
	 * text.
	 */
	public static String getDigest (StringBuffer file) {
		String digest = null;
		try {
			MessageDigest fmd = MessageDigest.getInstance("SHA");
			byte[] b = file.toString().getBytes("UTF-8");
			fmd.update(b);
			b = null;
			byte[] d = fmd.digest();
			logger.fine("Digest len = " + fmd.getDigestLength());
			logger.fine("d.length = " + d.length);
			String s = "";
			for (int i=0; i < d.length; i++) {
	    		byte dbyte = d[i];
	    		// Each signed byte is appended without padding, e.g. 10 gives a, 5 gives 5 and -1
	    		// gives -1, so the length varies; stored CRCs depend on this exact format.
	    		s += Integer.toString(dbyte, 16);
			}
			digest = s;
			logger.fine("d = " + digest);
		} catch (Exception e) {
   			String lms = MessageLocalizer.makeLMS(CRCFactory.class,new MessageKey("ErrorCRCFactorygetDigest")
              ,"Error : CRCFactory.getDigest ", (Object [])null, (java.text.Format[])null);
			logger.log(Level.SEVERE, lms, e);
			digest = null;
		} finally {
		}
		return digest;
	}
}
