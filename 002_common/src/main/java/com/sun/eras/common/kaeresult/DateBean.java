/*
 * Captures one instant as epoch milliseconds plus a preformatted string and writes it as a <date>
 * element. The constructor fixes both values once; toXML reuses the stored string for the GMT
 * attribute and formats the element text afresh from the milliseconds with the dotted pattern.
 */
package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.DateUtil;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class DateBean
implements
		Date,
		Cloneable,
		Serializable,
		BeanToXml {
	
	static final long serialVersionUID = -1425749015379400395L;
	private static final Logger logger =
			Logger.getLogger(DateBean.class.getName());
	protected long ldate;
	protected String sdate;
	
	/**
	 * Delegates with the current time, so a default bean records when it was created.
	 */
	public DateBean() {
		this(new java.util.Date());
	}
	
	public DateBean(java.util.Date engineeredDate) {
		try {
			// A null date also falls back to the current time instead of failing.
			if (engineeredDate == null) {
				engineeredDate = new java.util.Date();
			}
			
			this.ldate = engineeredDate.getTime();
			this.sdate = DateUtil.getGMTDate(new java.util.Date(ldate),
					Date.DATE_STRING_FORMAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return long
	 */
	public final long getLongDate() {
		
		return this.ldate;
	}
	
	/**
	 * @return string date
	 */
	public final String getStringDate() {
		return this.sdate;
	}
	
	public final String toXML() throws KAEResultConversionException {
		final StringBuffer buffer = new StringBuffer(256);
		return (toXML(buffer).toString());
	}
	
	public final StringBuffer toXML(
			final StringBuffer pBuffer)
			throws KAEResultConversionException {
		toXML("", pBuffer);
		return (pBuffer);
	}
	
	public final boolean toXML(final OutputStream pOutputStream)
	throws KAEResultConversionException {
		try {
			pOutputStream.write(toXML().getBytes("UTF-8"));
		} catch (IOException e) {
			logger.throwing(getClass().getName(), "toXML(OutputStream) failed", e);
			
			final LocalizedString localizedString =
					MessageLocalizer.makeLS(KAEResultConversionException.class,
					KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED,
					"toXML(OutputStream) failed", null, null);
			
			/**
			 * Delegate the exception dealing upstream
			 */
			throw (new KAEResultConversionException(localizedString, e));
		}
		return (true);
	}
	
	public final StringBuffer toXML(
			final String indent,
			final StringBuffer buffer) throws KAEResultConversionException {
		if (buffer == null) {
			final LocalizedString localizedString =
					MessageLocalizer.makeLS(KAEResultConversionException.class,
					KAEResultConversionException.NULLSTRINGBUFFER, "null StringBuffer",
					null, null);
			final KAEResultConversionException kaeResultConversionException =
					new KAEResultConversionException(localizedString);
			logger.throwing(this.getClass().getName(), "toXML(String, StringBuffer)",
					kaeResultConversionException);
			throw (kaeResultConversionException);
		}
		
		// Recomputed from ldate on each call, while the attribute uses sdate fixed at
		// construction; both strings come from DateUtil.getGMTDate with different patterns.
		final String srptdate = DateUtil.getGMTDate(
				new java.util.Date(this.ldate), Date.DATE_DOTTED_FORMAT);
		
		// <date GMT="2000.09.27 at 11:36:25 GMT">2000.09.27.11.36.25</date>
		buffer.append(indent + "<date GMT=\"" + this.sdate + "\">"
				+ srptdate + "</date>\n");
		return (buffer);
	}
	
	
}
