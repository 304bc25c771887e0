package com.sun.eras.common.kaeresult;

/**
 * Report id and report date, rendered as the <general_info> element shown below.
 */
public interface GeneralInfo
		extends
		BeanToXml {
	// <general_info>
	//	<report_id>
	//		<id>25750</id>
	//	</report_id>
	//	<report_date>
	//	<date GMT="2000.09.27 at 11:36:25 GMT">2000.09.27.11.36.25</date>
	//	</report_date>
	//</general_info>
	
	String getReportId();
	
	void setReportId(String pReportId);
	
	DateBean getReportDate();
	
	void setReportDate(DateBean pReportDateBean);
	
}
