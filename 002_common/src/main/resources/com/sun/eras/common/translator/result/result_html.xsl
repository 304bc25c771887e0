<?xml version="1.0" encoding="UTF-8"?>
<!--
  Result (kaeresult 1.1) to an HTML page. The analysis and recommendations are
  already translated from CML to HTML by XmlToHtmlTranslator and are copied as markup.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/kaeresult">
    <html>
      <head><title>Check results</title></head>
      <body>
        <h1>
          <xsl:text>Check results</xsl:text>
          <xsl:if test="generatedBy/app_name != ''">
            <xsl:value-of select="concat(' of ', generatedBy/app_name, ' ', generatedBy/app_version)"/>
          </xsl:if>
        </h1>
        <xsl:if test="general_info/report_id/id != ''">
          <p>Report: <xsl:value-of select="general_info/report_id/id"/></p>
        </xsl:if>
        <xsl:if test="general_info/report_date/date">
          <p>Date: <xsl:value-of select="general_info/report_date/date/@GMT"/></p>
        </xsl:if>
        <xsl:if test="customer_info/company_name != ''">
          <p>Customer: <xsl:value-of select="customer_info/company_name"/></p>
        </xsl:if>
        <xsl:apply-templates select="runresult"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="runresult">
    <h2>
      <xsl:value-of select="concat('Run (', @type, ')')"/>
      <xsl:if test="date"><xsl:value-of select="concat(' on ', date/@GMT)"/></xsl:if>
      <xsl:value-of select="concat(', engine ', kae_version)"/>
    </h2>
    <xsl:if test="comment"><p><xsl:value-of select="comment"/></p></xsl:if>
    <xsl:apply-templates select="run_info"/>
  </xsl:template>

  <xsl:template match="run_info">
    <h3>Input: <xsl:value-of select="input_data/explorerFile"/></h3>
    <xsl:if test="run_system_info/host_info">
      <p>Host: <xsl:value-of select="run_system_info/host_info/hostid"/></p>
    </xsl:if>
    <xsl:if test="run_system_info/cluster_info">
      <p>Cluster: <xsl:value-of select="run_system_info/cluster_info/cluster_name"/></p>
    </xsl:if>
    <xsl:apply-templates select="run_summary"/>
    <xsl:if test="checkresult">
      <table border="1">
        <tr>
          <th>Check</th><th>Status</th><th>Severity</th><th>Description</th>
          <th>Analysis</th><th>Recommendations</th>
        </tr>
        <xsl:apply-templates select="checkresult"/>
      </table>
    </xsl:if>
  </xsl:template>

  <xsl:template match="run_summary">
    <table border="1">
      <tr>
        <th>Critical</th><th>High</th><th>Moderate</th><th>Low</th><th>Passed</th>
        <th>Not applicable</th><th>Erroneous</th><th>Total</th>
      </tr>
      <tr>
        <td><xsl:value-of select="critical"/></td><td><xsl:value-of select="high"/></td>
        <td><xsl:value-of select="moderate"/></td><td><xsl:value-of select="low"/></td>
        <td><xsl:value-of select="passed"/></td><td><xsl:value-of select="notapplicable"/></td>
        <td><xsl:value-of select="erroneous"/></td><td><xsl:value-of select="total"/></td>
      </tr>
    </table>
  </xsl:template>

  <xsl:template match="checkresult">
    <tr>
      <td>
        <xsl:value-of select="check_id/id"/>
        <xsl:if test="check_revision != ''">
          <xsl:value-of select="concat(' (revision ', check_revision, ')')"/>
        </xsl:if>
      </td>
      <td><xsl:value-of select="@status"/></td>
      <td><xsl:value-of select="@severity"/></td>
      <td><xsl:value-of select="description"/></td>
      <td><xsl:value-of select="analysis" disable-output-escaping="yes"/></td>
      <td><xsl:value-of select="recommendations" disable-output-escaping="yes"/></td>
    </tr>
  </xsl:template>
</xsl:stylesheet>
