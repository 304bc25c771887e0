/*
 * Holds a report id and a report DateBean and writes them as a <general_info> fragment, with the
 * id wrapped in <report_id><id> and the date inside <report_date>. The fields start as "0" and a
 * DateBean of the moment the bean was made, so an untouched bean still produces a complete
 * element. toXML(String, StringBuffer) does all the appending; the other overloads wrap it.
 */
package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;
import com.sun.eras.common.util.XMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class GeneralInfoBean
implements
		GeneralInfo,
		Cloneable,
		Serializable,
		BeanToXml {
	
	static final long serialVersionUID = -1527661640005736041L;
	private static final Logger logger =
			Logger.getLogger(GeneralInfoBean.class.getName());
	
	/**
	 * Protected, so subclasses may assign these directly and bypass the setters.
	 */
	protected String report_id = "0";
	protected DateBean report_date = new DateBean();
	
	public GeneralInfoBean() {
	}
	
	public final String getReportId() {
		return (this.report_id);
	}
	
	public final void setReportId(String report_id) {
		this.report_id = report_id;
	}
	
	public final DateBean getReportDate() {
		return (this.report_date);
	}
	
	public final void setReportDate(DateBean report_date) {
		this.report_date = report_date;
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
	
	/**
	 * Only returns true or throws a KAEResultConversionException wrapping the IOException; the
	 * stream is left open.
	 */
	public final boolean toXML(final OutputStream pOutputStream)
	throws KAEResultConversionException {
		try {
			pOutputStream.write(toXML().getBytes("UTF-8"));
		} catch (IOException e) {
			logger.throwing(getClass().getName(), "toXML(OutputStream) failed", e);
			
			final LocalizedString localizedString = MessageLocalizer.makeLS(KAEResultConversionException.class,
					KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED, "toXML(OutputStream) failed", null, null);
			
			/**
			 * Delegate the exception dealing upstream
			 */
			throw (new KAEResultConversionException(localizedString, e));
		}
		return (true);
	}
	
	public final StringBuffer toXML(
			final String indent,
			final StringBuffer buffer)
			throws KAEResultConversionException {
		if (buffer == null) {
			final LocalizedString localizedString = MessageLocalizer.makeLS(KAEResultConversionException.class,
					KAEResultConversionException.NULLSTRINGBUFFER, "null StringBuffer", null, null);
			final KAEResultConversionException kaeResultConversionException = new KAEResultConversionException(
					localizedString);
			logger.throwing(this.getClass().getName(), "toXML(String, StringBuffer)", kaeResultConversionException);
			throw (kaeResultConversionException);
		}
		
		buffer.append(indent + "<general_info>\n");
		buffer.append(indent + "\t<report_id>\n");
		// With the defaults and indent "", this line reads two tabs then <id>0</id>; a null id is
		// passed through XMLUtil.makeNonEmpty.
		buffer.append(indent + "\t\t<id>" + StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(report_id)) + "</id>\n");
		buffer.append(indent + "\t</report_id>\n");
		// A null report_date drops the whole <report_date> wrapper, not just the inner element;
		// the DateBean is indented two tabs deeper than <general_info>.
		if (this.report_date != null) {
			buffer.append(indent + "\t<report_date>\n");
			this.report_date.toXML((indent + "\t\t"), buffer);
			buffer.append(indent + "\t</report_date>\n");
		}
		buffer.append(indent + "</general_info>\n");
		
		return (buffer);
	}
	
}
