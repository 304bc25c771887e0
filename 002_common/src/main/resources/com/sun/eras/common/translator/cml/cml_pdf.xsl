<?xml version="1.0" encoding="UTF-8"?>
<!--
  CML to PDF: a <textbody> document to the XSL-FO blocks of a PDF page body
  (a formatter such as Apache FOP places them in its page flow).
  The textbody carries the translator's mediaWidth and mediaWidthUnit; the blocks
  take the width of their page region, and table columns their share (col@width %).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>

  <xsl:template match="/textbody">
    <fo:block><xsl:apply-templates/></fo:block>
  </xsl:template>

  <xsl:template match="p">
    <fo:block space-after="0.5em"><xsl:apply-templates/></fo:block>
  </xsl:template>

  <xsl:template match="a">
    <xsl:choose>
      <xsl:when test="@href and string(@href) != ''">
        <fo:basic-link external-destination="url('{@href}')">
          <xsl:apply-templates/>
        </fo:basic-link>
        <xsl:text> (</xsl:text><xsl:value-of select="@href"/><xsl:text>)</xsl:text>
      </xsl:when>
      <xsl:otherwise><xsl:apply-templates/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="pre">
    <fo:block font-family="monospace" white-space-collapse="false"
              linefeed-treatment="preserve" white-space-treatment="preserve">
      <xsl:apply-templates/>
    </fo:block>
  </xsl:template>

  <xsl:template match="code">
    <fo:inline font-family="monospace"><xsl:apply-templates/></fo:inline>
  </xsl:template>

  <xsl:template match="br">
    <fo:block/>
  </xsl:template>

  <xsl:template match="ol|ul">
    <fo:list-block provisional-distance-between-starts="2em">
      <xsl:apply-templates select="li"/>
    </fo:list-block>
  </xsl:template>

  <xsl:template match="li">
    <fo:list-item>
      <fo:list-item-label end-indent="label-end()">
        <fo:block>
          <xsl:choose>
            <xsl:when test="parent::ol"><xsl:number/>.</xsl:when>
            <xsl:otherwise>&#x2022;</xsl:otherwise>
          </xsl:choose>
        </fo:block>
      </fo:list-item-label>
      <fo:list-item-body start-indent="body-start()">
        <fo:block><xsl:apply-templates/></fo:block>
      </fo:list-item-body>
    </fo:list-item>
  </xsl:template>

  <xsl:template match="table">
    <fo:table table-layout="fixed" width="100%" border="0.5pt solid black">
      <xsl:for-each select="row[1]/col">
        <fo:table-column>
          <xsl:attribute name="column-width">
            <xsl:choose>
              <xsl:when test="@width">proportional-column-width(<xsl:value-of select="@width"/>)</xsl:when>
              <xsl:otherwise>proportional-column-width(1)</xsl:otherwise>
            </xsl:choose>
          </xsl:attribute>
        </fo:table-column>
      </xsl:for-each>
      <fo:table-body>
        <xsl:apply-templates select="row"/>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template match="row">
    <fo:table-row><xsl:apply-templates select="col"/></fo:table-row>
  </xsl:template>

  <xsl:template match="col">
    <fo:table-cell border="0.5pt solid black" padding="2pt">
      <fo:block><xsl:apply-templates/></fo:block>
    </fo:table-cell>
  </xsl:template>
</xsl:stylesheet>
