<?xml version="1.0" encoding="UTF-8"?>
<!--
  CML to HTML.BODY: a <textbody> document to the HTML that goes into a page body.
  An <a> without href links to the textbody's anchorRootPath joined with its text.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="no"/>

  <xsl:template match="/textbody">
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="p">
    <p><xsl:apply-templates/></p>
  </xsl:template>

  <xsl:template match="a[@href and string(@href) != '']">
    <a href="{@href}"><xsl:apply-templates/></a>
  </xsl:template>

  <xsl:template match="a">
    <xsl:variable name="root" select="string(/textbody/@anchorRootPath)"/>
    <xsl:variable name="label" select="string(.)"/>
    <xsl:variable name="sep">
      <xsl:if test="$root != '' and substring($root, string-length($root)) != '/'
                    and not(starts-with($label, '/'))">/</xsl:if>
    </xsl:variable>
    <a href="{concat($root, $sep, $label)}"><xsl:value-of select="$label"/></a>
  </xsl:template>

  <xsl:template match="pre">
    <pre><xsl:apply-templates/></pre>
  </xsl:template>

  <xsl:template match="code">
    <code><xsl:apply-templates/></code>
  </xsl:template>

  <xsl:template match="br">
    <br/>
  </xsl:template>

  <xsl:template match="ol">
    <ol><xsl:apply-templates select="li"/></ol>
  </xsl:template>

  <xsl:template match="ul">
    <ul><xsl:apply-templates select="li"/></ul>
  </xsl:template>

  <xsl:template match="li">
    <li><xsl:apply-templates/></li>
  </xsl:template>

  <xsl:template match="table">
    <table border="1"><xsl:apply-templates select="row"/></table>
  </xsl:template>

  <xsl:template match="row">
    <tr><xsl:apply-templates select="col"/></tr>
  </xsl:template>

  <xsl:template match="col">
    <td>
      <xsl:if test="@width">
        <xsl:attribute name="width"><xsl:value-of select="@width"/>%</xsl:attribute>
      </xsl:if>
      <xsl:apply-templates/>
    </td>
  </xsl:template>
</xsl:stylesheet>
