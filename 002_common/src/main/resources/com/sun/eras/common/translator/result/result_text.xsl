<?xml version="1.0" encoding="UTF-8"?>
<!--
  Result (kaeresult 1.1) to a text report. The analysis and recommendations are
  already translated from CML to text by XmlToTextTranslator.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:variable name="nl" select="'&#10;'"/>

  <xsl:template match="/kaeresult">
    <xsl:text>Check results</xsl:text>
    <xsl:if test="generatedBy/app_name != ''">
      <xsl:value-of select="concat(' of ', generatedBy/app_name, ' ', generatedBy/app_version)"/>
    </xsl:if>
    <xsl:value-of select="$nl"/>
    <xsl:if test="general_info/report_id/id != ''">
      <xsl:value-of select="concat('Report: ', general_info/report_id/id, $nl)"/>
    </xsl:if>
    <xsl:if test="general_info/report_date/date">
      <xsl:value-of select="concat('Date: ', general_info/report_date/date/@GMT, $nl)"/>
    </xsl:if>
    <xsl:if test="customer_info/company_name != ''">
      <xsl:value-of select="concat('Customer: ', customer_info/company_name, $nl)"/>
    </xsl:if>
    <xsl:apply-templates select="runresult"/>
  </xsl:template>

  <xsl:template match="runresult">
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="concat('Run (', @type, ')')"/>
    <xsl:if test="date">
      <xsl:value-of select="concat(' on ', date/@GMT)"/>
    </xsl:if>
    <xsl:value-of select="concat(', engine ', kae_version, $nl)"/>
    <xsl:if test="comment">
      <xsl:value-of select="concat(comment, $nl)"/>
    </xsl:if>
    <xsl:apply-templates select="run_info"/>
  </xsl:template>

  <xsl:template match="run_info">
    <xsl:value-of select="concat('Input: ', input_data/explorerFile, $nl)"/>
    <xsl:apply-templates select="run_system_info"/>
    <xsl:apply-templates select="run_summary"/>
    <xsl:apply-templates select="checkresult"/>
  </xsl:template>

  <xsl:template match="run_system_info">
    <xsl:choose>
      <xsl:when test="host_info">
        <xsl:value-of select="concat('Host: ', host_info/hostid)"/>
        <xsl:if test="host_info/serial_number">
          <xsl:value-of select="concat(', serial number ', host_info/serial_number)"/>
        </xsl:if>
        <xsl:if test="host_info/product_type">
          <xsl:value-of select="concat(', ', host_info/product_type)"/>
        </xsl:if>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="concat('Cluster: ', cluster_info/cluster_name, ' ', cluster_info/cluster_nodes)"/>
      </xsl:otherwise>
    </xsl:choose>
    <xsl:value-of select="$nl"/>
  </xsl:template>

  <xsl:template match="run_summary">
    <xsl:value-of select="concat('Summary: critical ', critical, ', high ', high,
                                 ', moderate ', moderate, ', low ', low,
                                 ', passed ', passed, ', not applicable ', notapplicable,
                                 ', erroneous ', erroneous, ', total ', total, $nl)"/>
  </xsl:template>

  <xsl:template match="checkresult">
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="concat('Check ', check_id/id)"/>
    <xsl:if test="check_revision != ''">
      <xsl:value-of select="concat(' (revision ', check_revision, ')')"/>
    </xsl:if>
    <xsl:value-of select="concat(': ', @status, ', severity ', @severity, $nl)"/>
    <xsl:if test="normalize-space(description) != ''">
      <xsl:value-of select="concat(description, $nl)"/>
    </xsl:if>
    <xsl:for-each select="product_category">
      <xsl:value-of select="concat('Product category: ', ., $nl)"/>
    </xsl:for-each>
    <xsl:for-each select="product">
      <xsl:value-of select="concat('Product: ', product_name, ' (', product_category, ')', $nl)"/>
    </xsl:for-each>
    <xsl:if test="normalize-space(analysis) != ''">
      <xsl:value-of select="concat('Analysis:', $nl, analysis, $nl)"/>
    </xsl:if>
    <xsl:if test="normalize-space(recommendations) != ''">
      <xsl:value-of select="concat('Recommendations:', $nl, recommendations, $nl)"/>
    </xsl:if>
    <xsl:if test="comment">
      <xsl:value-of select="concat('Comment: ', comment, $nl)"/>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
