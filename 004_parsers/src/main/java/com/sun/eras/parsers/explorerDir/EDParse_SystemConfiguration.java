package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.MapValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 *
 * Parser for HOST
 *
 */

public class EDParse_SystemConfiguration extends ExplorerDirEntityParser
{
    private static Logger logger = Logger.getLogger
	(EDParse_SystemConfiguration.class.getName());
    /**
     * States of the line scanner in getBasicConfiguration. The scan starts in initial, moves to
     * LEDStatusSection at the "System LED Status:" header, and ends in finished once that section
     * closes.
     */
    private static final int initial      = 0;
    private static final int LEDStatusSection = 1;
    private static final int finished      = 2;

    // Constructor
    //
    public EDParse_SystemConfiguration (String path)
    {    
        super(path);
    }

    // parse
    // parse all sections managed by this parser
    // returns a Vector of ParsedBlock
    //

    public Vector parse ()
            throws ParserException
    {        
        // hosts and retvec are the same Vector, so returning hosts also returns the Solaris, SunOS
        // and any systemLEDs blocks added through retvec. Host is always element 0.
        Vector hosts = new Vector();
        Vector retvec = hosts;
        ParsedBlock host = new ParsedBlock("Host");
        hosts.add(host);
        retvec.add(new ParsedBlock("Solaris"));
        retvec.add(new ParsedBlock("SunOS"));
	Map map;
	//
	// SystemConfiguration
	//
	MapValueBean mbean = getSystemConfiguration(path());
	// Every value in these maps is a StringValueBean put there by the getters below, which is why
	// the casts hold. A field whose source key is absent is simply not put into the Host block.
	if ((null != mbean) && (null != (map = mbean.getValue())))
	{
	    if (map.containsKey("System Configuration"))
	    {
		StringValueBean sbean =
		    (StringValueBean)map.get("System Configuration");
		String key = sbean.getValue();
		host.put("systemConfiguration", key);
	    }
	    if (map.containsKey("Hardware Platform"))
	    {
		StringValueBean sbean =
		    (StringValueBean)map.get("Hardware Platform");
		String key = sbean.getValue();
		host.put("hardwarePlatform", key);
	    }
	    if (map.containsKey("Kernel Architecture"))
	    {
		StringValueBean sbean =
		    (StringValueBean)map.get("Kernel Architecture");
		String key = sbean.getValue();
		host.put("kernelArch", key);
	    }
	}
	//
	// BasicSystemConfiguration from sysconfig/prtdiag-v.out
	//
        mbean = getBasicConfiguration(path());
	if ((null != mbean) && (null != (map = mbean.getValue())))
	{
	    if (map.containsKey("System clock frequency"))
	    {
		StringValueBean sbean =
		    (StringValueBean)map.get("System clock frequency");
		String key = sbean.getValue();
		host.put("clockFrequency", key);
	    }
	    if (map.containsKey("Memory size"))
	    {
		StringValueBean sbean =
		    (StringValueBean)map.get("Memory size");
		String key = sbean.getValue();
		host.put("totalMemory", key);
	    }
	    if (map.containsKey("Keyswitch position"))
	    {
		StringValueBean sbean =
		    (StringValueBean)map.get("Keyswitch position");
		String key = sbean.getValue();
		host.put("keyswitchPosition", key);
	    }
	    if (map.containsKey("System Power Status"))
	    {
		StringValueBean sbean =
		    (StringValueBean)map.get("System Power Status");
		String key = sbean.getValue();
		host.put("systemPowerStatus", key);
	    }
	    // Manage LEDStatus hash
	    if (map.containsKey("System LED Status"))
	    {
		StringValueBean sbean =
		    (StringValueBean)map.get("System LED Status");
		String key = sbean.getValue();
		// The LED text goes into its own block, appended after SunOS, and only when prtdiag-v.out
		// had a complete LED section.
		ParsedBlock systemLEDs = new ParsedBlock("systemLEDs");
		retvec.add(systemLEDs);
		systemLEDs.put("systemLEDs", key);
	    }
	}
	//
	// BootDeviceNames from sysconfig/prtconf-vp.out
	//
	StringValueBean bean = getBootDeviceNames(path());
	// key is null both when nothing was found and when the bean holds a null value, and in either
	// case bootDeviceNames is left unset.
	String key = (null != bean ? bean.getValue() : null);
        if (null != key)
        {
            host.put("bootDeviceNames", key);
        }
	//
	// DumpDevicePath from sysconfig/dumpadm.out
	//
	bean = getDumpDevicePath(path());
	key = (null != bean ? bean.getValue() : null);
        if (null != key)
        {
            host.put("dumpDevicePath", key);
        }
	//
	// HostBitWidth from sysconfig/isainfo-kv.out
	//
	bean = getHostBitWidth(path());
	key = (null != bean ? bean.getValue() : null);
        if (null != key)
        {
            host.put("bitWidth", key);
        }
	logger.finest("EDParse_SystemConfiguration returns");
        return hosts;
    }

    // getSystemConfiguration
    // from given explorer dir path, compute SystemConfiguration string
    //
    // parsed from sysconfig/prtdiag-v.out, sysconfig/prtconf-V.out,
    // sysconfig/uname-a.out and, as a last resort, sysconfig/prtconf-v.out
    //
    // System Configuration:  Sun Microsystems  sun4u Sun Fire V440
    //
    // note that getBasicConfiguration also reads and parses prtdiag-v.out
    //
    public static MapValueBean getSystemConfiguration
        (final String path)
            throws ParserException
    {
	// Sources are tried in a fixed order: prtdiag-v.out, then prtconf-V.out for the OBP version
	// only, then uname-a.out. prtconf-v.out is read only if none of these gave a System
	// Configuration.
	logger.finest("..EDParse_SystemConfiguration.getSystemConfiguration called");
	String sectionName = "System Configuration";
	Map map =  new HashMap();
	MapValueBean systemConfigurationBean =
	    new MapValueBean(sectionName, map);
	StringValueBean bean = null;
	String key = null;
	String value = null;
	String hwPlatform = null;
        String arch = null;
        String file;
        String patternStr;
        String filePath;
        BufferedReader reader;
        String line;
        Perl5Compiler compiler;
        Perl5Pattern pattern;
        Perl5Pattern pattern2;
        Perl5Matcher matcher;

        //
        //     sysconfig/prtdiag-v.out
        //
	file = "sysconfig/prtdiag-v.out";
	//System Configuration:  Sun Microsystems  sun4u Sun Fire V440
	patternStr =
	    "System Configuration:\\s+(Sun Microsystems\\s+(\\S+)\\s+(.+?))\\s*$";
	// Example: "System Configuration:  Sun Microsystems  sun4u Sun Fire V440" gives group 1 "Sun
	// Microsystems  sun4u Sun Fire V440" (inner spacing kept), group 2 "sun4u" and group 3 "Sun
	// Fire V440". The lazy group plus \s*$ drops trailing blanks.
	filePath = path + "/" + file;
	try
	{
	    compiler = new Perl5Compiler();
	    pattern = (Perl5Pattern)compiler.compile(patternStr);
	    matcher = new Perl5Matcher();
	    reader = new inputFile(filePath).reader();
	    // Only the first matching line is used.
	    while (null != (line = reader.readLine()))
	    {
		if (matcher.contains(line, pattern))
		{
		    MatchResult result = matcher.getMatch();
		    key = result.group(1);
		    arch = result.group(2);
		    hwPlatform = result.group(3);

		    bean = new StringValueBean("System Configuration", key);
		    map.put("System Configuration", bean);
		    bean = new StringValueBean("Hardware Platform", hwPlatform);
		    map.put("Hardware Platform", bean);
		    bean = new StringValueBean("Kernel Architecture", arch);
		    map.put("Kernel Architecture", bean);
		    logger.finest("...found " + sectionName + " in " + file);
		    break;
		}
	    }
            reader.close();
	}
	catch (java.io.FileNotFoundException e)
	{
	    // A missing file is not an error, so the next source is still tried. Any other I/O error,
	    // or a bad pattern, aborts the whole method with a ParserException.
	    logger.finest (".." + sectionName + " file " + file + " not found");
	}
	catch (java.io.IOException e)
	{
	    throw new FileIOException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}
	catch (MalformedPatternException e)
	{
	    throw new FileParseException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}

	//
	// get OBP version from prtconf-V.out
	//
        file = "sysconfig/prtconf-V.out";
	// Example: "OBP 4.16.4 2004/12/18" gives "4.16.4". This file is read whatever prtdiag gave,
	// and the value is stored under "OBP Version".
	patternStr = "^(?:OBP|OpenBoot)\\s+(\\S+)";
	filePath = path + "/" + file;
	try
	{
	    compiler = new Perl5Compiler();
	    pattern = (Perl5Pattern)compiler.compile(patternStr);
	    matcher = new Perl5Matcher();
	    reader = new inputFile(filePath).reader();
	    while (null != (line = reader.readLine()))
	    {
		if (matcher.contains(line, pattern))
		{
		    MatchResult result = matcher.getMatch();
		    value = result.group(1);
		    bean = new StringValueBean("OBP Version", value);
		    map.put("OBP Version", bean);
		    break;
		}
	    }
            reader.close();
	}
	catch (java.io.FileNotFoundException e)
	{
	    logger.finest (".." + sectionName + " file " + file + " not found");
	}
	catch (java.io.IOException e)
	{
	    throw new FileIOException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}
	catch (MalformedPatternException e)
	{
	    throw new FileParseException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}

	//
	// get CPUArch, arch, hwPlatform
	//
        file = "sysconfig/uname-a.out";
	// $ uname -a
	// SunOS <hostname> 5.10 Generic_118838-02 sun4u sparc SUNW,Sun-Fire-V440
	// group 5 = sun4u, group 6 = sparc, group 7 = Sun-Fire-V440
        patternStr = "^\\s*(\\S+)\\s+(\\S+)\\s+([\\d.]+)\\s+(\\S+)" +
	    "\\s+(\\S+)\\s+(\\S+)\\s+(?:SUNW,)?(.+?)\\s*$";
	filePath = path + "/" + file;
	try
	{
	    compiler = new Perl5Compiler();
	    pattern = (Perl5Pattern)compiler.compile(patternStr);
	    matcher = new Perl5Matcher();
	    reader = new inputFile(filePath).reader();
	    while (null != (line = reader.readLine()))
	    {
		if (matcher.contains(line, pattern))
		{
		    MatchResult result = matcher.getMatch();
		    // Example: "SunOS host 5.10 Generic_118838-02 sun4u sparc SUNW,Sun-Fire-V440" gives
		    // arch "sun4u", CPUArch "sparc" and hwPlatform "Sun-Fire-V440". The third field must
		    // be digits and dots, or the line does not match.
		    arch = result.group(5);
		    String CPUArch = result.group(6);
		    hwPlatform = result.group(7);

		    // CPU Architecture is stored even when prtdiag already supplied the System
		    // Configuration, since only uname output carries it.
		    map.put("CPU Architecture",
			    new StringValueBean("CPU Architecture", CPUArch));

		    // System Configuration not yet known?
		    if (!map.containsKey("System Configuration"))
		    {
			String helper;

			// x86 ?
			if ("i86pc".equals(hwPlatform))
			{
			    // For x86, "i86pc i386 i86pc" in fields 5 to 7 yields the key "i86pc i386", with
			    // no vendor prefix.
			    key = arch + " " + CPUArch;
			}
			else
			{
			    // Example: "Sun Microsystems sun4u sparc Sun-Fire-V440".
			    helper = arch + " " + CPUArch + " " + hwPlatform;
			    key = "Sun Microsystems " + helper;
			}
			logger.finest("..systemConfiguration derived" +
			    " from sysconfig/uname-a.out=\"" + key + "\"");

			bean = new StringValueBean
			    ("System Configuration", key);
			map.put("System Configuration", bean);
			map.put("Hardware Platform",
			 new StringValueBean("Hardware Platform", hwPlatform));
			map.put("Kernel Architecture",
			 new StringValueBean("Kernel Architecture", arch));
		    }

		    logger.finest("...found " + sectionName + " in " + file);
		    break;
		}
	    }
            reader.close();
	}
	catch (java.io.FileNotFoundException e)
	{
	    logger.finest (".." + sectionName + " file " + file + " not found");
	}
	catch (java.io.IOException e)
	{
	    throw new FileIOException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}
	catch (MalformedPatternException e)
	{
	    throw new FileParseException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}

	// already found systemConfiguration? done!
	if (map.containsKey("System Configuration"))
	{
	    // Returning here keeps prtconf-v.out a last resort. Reaching the next step means neither
	    // prtdiag nor uname matched, so arch and hwPlatform are still null when it starts.
	    logger.finest(
		"..getSystemConfiguration returns\n" +
		    systemConfigurationBean.toString("\n  "));
	    return systemConfigurationBean;
	}

        //
        //     sysconfig/prtconf-v.out
        //
	file = "sysconfig/prtconf-v.out";
	//System Configuration:  Sun Microsystems  sun4u Sun Fire V440
	patternStr =
	    "System Configuration:\\s+(Sun Microsystems\\s+(\\S+)\\s+(.+?))\\s*$";
	// Matches a whole line starting with "SUNW,", which is taken as the hardware platform.
	String patternStr2 = "^(SUNW,.+)$";
	filePath = path + "/" + file;
	try
	{
	    compiler = new Perl5Compiler();
	    pattern = (Perl5Pattern)compiler.compile(patternStr);
	    pattern2 = (Perl5Pattern)compiler.compile(patternStr2);
	    matcher = new Perl5Matcher();
	    reader = new inputFile(filePath).reader();
	    while (null != (line = reader.readLine()))
	    {
		// The two parts can come from different lines in either order, and the key is built on the
		// first line where both are known. Example: "System Configuration:  Sun Microsystems
		// sun4u Sun Fire V440" plus "SUNW,Sun-Fire-V440" gives "Sun Microsystems  sun4u Sun Fire
		// V440 SUNW,Sun-Fire-V440".
		if (matcher.contains(line, pattern))
		{
		    MatchResult result = matcher.getMatch();
		    arch = result.group(1);
		}
		else if (matcher.contains(line, pattern2))
		{
		    MatchResult result = matcher.getMatch();
		    hwPlatform = result.group(1);
		}
		if (null != arch && null != hwPlatform)
		{
		    key = arch + " " + hwPlatform;
		    logger.finest("..systemConfiguration derived" +
			" from sysconfig/prtconf-v.out=\"" + key + "\"");

		    bean = new StringValueBean("System Configuration", key);
		    map.put("System Configuration", bean);
		    map.put("Hardware Platform",
		     new StringValueBean("Hardware Platform", hwPlatform));
		    map.put("Kernel Architecture",
			    new StringValueBean("Kernel Architecture", arch));
		    logger.finest(
			"...found " + sectionName + " in " + file);
		    break;
		}
	    }
            reader.close();
	}
	catch (java.io.FileNotFoundException e)
	{
	    logger.finest (".." + sectionName + " file " + file + " not found");
	}
	catch (java.io.IOException e)
	{
	    throw new FileIOException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}
	catch (MalformedPatternException e)
	{
	    throw new FileParseException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}

	logger.finest(
	    "..getSystemConfiguration returns\n" +
		systemConfigurationBean.toString("\n  "));
	// The map may be empty here, or hold only OBP Version and CPU Architecture. Callers test each
	// key with containsKey.
	return systemConfigurationBean;
    }

    // getBasicConfiguration
    // parse source file is
    //     sysconfig/prtdiag-v.out
    //
    // returns MapValueBean Key="Basic System Configuration"
    // Value=HashMap
    //     SystemClockFrequency-StringKey=StringValue
    //     MemorySize-StringKey=StringValue
    //     KeyswitchPosition-StringKey=StringValue
    //     SystemPowerStatus-StringKey=StringValue
    //     SystemLEDStatus-StringKey=StringValue (lines joined by newlines)
    //
    //	System Configuration:  Sun Microsystems  sun4u Sun Fire V440
    //	System clock frequency: 167 MHz
    //	Memory size: 2048 Megabytes
    //	
    //	======================== CPUs ========================
    //	                   Run   Ecache    CPU         CPU  
    //	Brd  CPU   Module   MHz     MB    Impl.   Mask   Die Temp
    //	---  ---  -------  -----  ------  ------  ------  --------
    //	0      0        0    167     1.0    USII      5.2    
    //	0      1        1    167     1.0    USII      5.2    
    //	0      2        0    167     1.0    USII      5.2    
    //	0      3        1    167     1.0    USII      5.2    
    //	
    //	============================= Memory Configuration ===============================
    //	                                                    Intlv.  Intlv.
    //	Brd  Bank   MB     Status   Condition   Speed    Factor  Group
    //	---  ---  ------  --------  ---------  -------   ------  ------
    //	0    0       256  passed    ok          SDRAM      32-way  1  
    //	0    1       256  passed    ok          SDRAM      32-way  1  
    //	1    2       512  passed    ok          SDRAM      32-way  1  
    //	1    3       512  passed    ok          SDRAM      32-way  1  
    //	
    //	No failures found in System
    //	===========================
    //	
    //	IO Devices:
    //	
    //	            Bus      Freq
    //	Brd  Type   MHz   Slot  Name                          Model
    //	---  -----  ---   ----  -----------------------       ------------------
    //	0    PCI    33    3  pci108e,1001    Gigabit Ethernet x@0
    //	0    PCI    33    3  pci108e,1001    Gigabit Ethernet x@1
    //	0    PCI    33    3  pci100b,7             LSI,1030     x@2
    //	
    //	
    //	No failures found in System
    //	===========================
    //	
    //	No DR Capable IO Boards installed in System
    //	
    //	Environmental Status:
    //	
    //	System Temperatures (Celsius): 
    //	Ambient  CPU0    CPU1  CPU2    CPU3  PCI0  PCI1 
    //	------- ------- ------ ------- ------ ----- -----
    //	 29.0    44.0    44.0    40.0    45.0   29.5  38.0
    //	
    //	==================== Disk Status ======================
    //	Ambient   HDD0   HDD1   HDD2   HDD3 
    //	-------  ------ ------ ------ ------
    //	 27.0      30.0   30.0   30.0   30.0 
    //	
    //	========================= Port Status =====================
    //	Ambient    PORT0  PORT1  PORT2  PORT3  PORT4  PORT5  PORT6
    //	-------   ------ ------ ------ ------ ------ ------ ------
    //	 30.0      29.0   29.0   29.0   29.0   29.0   29.0   29.0 
    //	
    //	System LED Status:
    //	Keyswitch is in Normal mode.
    //	Power OK: ON     System Fault: OFF
    //	Check fans if System Fault LED is OFF or Power OK LED is OFF
    //	Fan Status: All fans are either running low or high
    //	Call Service Provider if LED remains ON or OFF
    //	
    //	System Configuration:  Sun Microsystems  sun4u Ultra-5_10
    //	System clock frequency: 270 MHz
    //  Memory size: 256 Megabytes
    // ====
    //	Run   Ecache  Mem     CPU           CPU     Brd  State
    //    CPU   MHz     MB     Impl. Mask   ID   Temp Frep State
    //    ----  ----  ------  ------------  ----  ---  ----------------------------
    // [0]  270   0.5   0.75     US-IIi 1.0   927  33.5 0    1/02/03  05:24:25 on
    // ====
    //	System Power Status: n/a (Low Power Mode)
    //	
    //	============================= Memory Configuration ==============================
    //	                                                      Memgrp  Interleave
    //	Brd  Bank  MB    Status    Condition    Speed  Density  Factor  Factor
    //	---  ---  ------ --------  -----------  ------  -------  ------  -------
    //	0    1     128     passed     ok        60ns  16MB       1       1   
    //	0    0      64     passed     ok        60ns  16MB       1       1   
    //	0    2      32     passed     ok        60ns   4MB       1       1   
    //	0    3      16     passed     ok        60ns   8MB       1       1   
    //	
    //	No failures found in System
    //	===========================
    //	
    //	IO Devices:
    //	
    //	   Slot               + Dev    Vendor                      Model/
    //	Brd   Name                        Status    FRU Name     ID     ID       
    //	---  ------------             ------------  ---------  --------------------
    // [0]   pciclass,0100             ok                       1028,10          
    // [0]     LSILogic,sesi             rint/0...              1000,30          
    // [0]       sd (block)                                    SEAGATE,ST31230W  
    // [0]       sd (block)                                     FUJITSU,M2694ES  
    // [0]       st (byte)                                      HP,C1537M        
    // [0]       st (byte)                                      HP,C1537M        
    // [0]       st (byte)                                     QUANTUM,DLT2000   
    // [0]       st (byte)                                      HP,SureStore     
    // [0]       st (byte)                              HP,C1337B/C2333A (LTO)   
    // [0]     intel.ether-peci0     ok               4646,1    8086,1000        
    // [0]       network                                      MNA199,1000        
    //	
    //	No failures found in System
    //	===========================
    //	
    //	System LED Status:
    //	Keyswitch is in Normal mode.
    //	Power OK: ON     System Fault: OFF
    //	Check fans if System Fault LED is OFF or Power OK LED is OFF
    //	Fans OK
    //	Call Service Provider if LED remains ON or OFF


    public static MapValueBean getBasicConfiguration
        (final String path)
            throws ParserException
    {
	logger.finest("..EDParse_SystemConfiguration.getBasicConfiguration called");
	Map map = new HashMap();
	MapValueBean retbean =
	    new MapValueBean("Basic System Configuration", map);
	StringValueBean bean = null;
	String sectionName = "Basic Configuration";
	//
	String file = "sysconfig/prtdiag-v.out";
	String line;
        String patternStr;
        String filePath;
	BufferedReader reader;
	Perl5Compiler compiler;
        Perl5Pattern pattern;
        Perl5Matcher matcher;
	//System Configuration:  Sun Microsystems  sun4u Sun Fire V440
	patternStr = "System Configuration:\\s+" +
	    "(Sun Microsystems\\s+(\\S+)\\s+(.+?))\\s*$";
	//System clock frequency: 167 MHz
	String patternStrSCF = "^"+ "System clock frequency:\\s*(\\d+)\\s*MH[Zz]";
	//Memory size: 2048 Megabytes
	String patternStrMS = "^"+ "Memory size:\\s*([\\d.]*\\s*[MG]" +
	    "(?:b|B|egabytes|igabytes))";
	//Keyswitch position is in Normal position
	String patternStrKP =
	    "^Keyswitch position(?:(?: is in)|:)\\s*(.+?)\\s*$";
	//System Power Status:
	String patternStrSPS = "^System Power Status:\\s*(.+?)\\s*$";
	//System LED Status:
	String patternStrLSBegin = "^System LED Status:(.*)";
	String patternStrLSLine = "^(.*\\S.*)$";
	String patternStrLSEnd = "^======+\\s*(.+?)\\s*======+$";
        Perl5Pattern pattern2;
        Perl5Pattern pattern3;
        Perl5Pattern pattern4;
        Perl5Pattern pattern5;
        Perl5Pattern pattern6;
        Perl5Pattern pattern7;
        Perl5Pattern pattern8;
        String LEDStatus = null;
	String key;
	int state = initial;
	// Set from the System Configuration line, which must come before the LED header because it
	// selects how the LED section ends.
	boolean sunFire880 = false;
	MatchResult result;
	String rest;
	String h;

        //
        //     sysconfig/prtdiag-v.out
        //
	filePath = path + "/" + file;
	try
	{
	    compiler = new Perl5Compiler();
	    pattern = (Perl5Pattern)compiler.compile(patternStr);
	    pattern2 = (Perl5Pattern)compiler.compile(patternStrSCF);
	    pattern3 = (Perl5Pattern)compiler.compile(patternStrMS);
	    pattern4 = (Perl5Pattern)compiler.compile(patternStrKP);
	    pattern5 = (Perl5Pattern)compiler.compile(patternStrSPS);
	    pattern6 = (Perl5Pattern)compiler.compile(patternStrLSBegin);
	    pattern7 = (Perl5Pattern)compiler.compile(patternStrLSEnd);
	    pattern8 = (Perl5Pattern)compiler.compile(patternStrLSLine);
	    matcher = new Perl5Matcher();
	    reader = new inputFile(filePath).reader();
	    while (null != (line = reader.readLine()))
	    {
		switch(state)
		{
		// Each line fills at most one field, tested in the order below. A later line for the same
		// field overwrites an earlier one, up to the LED header.
		case initial:
		    if (matcher.contains(line, pattern))
		    {
			result = matcher.getMatch();
			h = result.group(1);
			// Example: "Sun Microsystems  sun4u Sun Fire 880" sets the flag, but "Sun Fire V880"
			// does not, because the match is an exact substring.
			sunFire880 = (h.indexOf("Sun Fire 880") >= 0);
		    }
		    else if (matcher.contains(line, pattern2))
		    {
			result = matcher.getMatch();
			bean = new StringValueBean
			    ("System clock frequency",  result.group(1));
			map.put("System clock frequency", bean);
		    }
		    else if (matcher.contains(line, pattern3))
		    {
			result = matcher.getMatch();
			// Example: "Memory size: 2048 Megabytes" passes "2048 Megabytes" on. The number may be
			// empty or contain dots, and the unit may be Mb, MB, GB or the spelled-out forms.
			rest = result.group(1);
			key = sizeToSizeMB(rest);
			bean = new StringValueBean("Memory size", key);
			map.put("Memory size", bean);
		    }
		    else if (matcher.contains(line, pattern4))
		    {
			result = matcher.getMatch();
			// Example: "Keyswitch position is in Normal position" gives "Normal position", and
			// "Keyswitch position: Normal" gives "Normal".
			bean = new StringValueBean
			    ("Keyswitch position", result.group(1));
			map.put("Keyswitch position", bean);}
		    else if (matcher.contains(line, pattern5))
		    {
			result = matcher.getMatch();
			bean = new StringValueBean
			    ("System Power Status", result.group(1));
			map.put("System Power Status", bean);
		    }
		    else if (matcher.contains(line, pattern6))
		    {
			// Any text after the colon on the header line starts the status and may be empty. The
			// final trim removes the leading newline that the appends leave in that case.
			LEDStatus = matcher.getMatch().group(1);
			state = LEDStatusSection;
		    }
		    break;
		// The line that ends the section is not kept. Otherwise, on Sun Fire 880 every line is
		// kept, blank ones included, and on other systems only lines with a non-blank character
		// are kept.
		case LEDStatusSection:
		    // Sun Fire 880 sections end at a "=====" header line,
		    // others at the first blank line or "Fans:"
		    if ((!sunFire880) &&
			matcher.contains(line, pattern8) &&
			(!(line.equals("Fans:"))))
		    {
			LEDStatus += "\n" + line;
		    }
		    else if ((sunFire880) &&
			     (!(matcher.contains(line, pattern7))))
		    {
			LEDStatus += "\n" + line;
		    }
		    else
		    {
			// The status is stored only when an end line is read. If the file ends inside the
			// section, no System LED Status entry exists.
			bean = new StringValueBean
			    ("System LED Status", LEDStatus.trim());
			map.put("System LED Status", bean);
			state = finished;
		    }
		    break;
		// Once the LED section is done, the rest of the file is still read but ignored. A second
		// System Configuration block further down never overrides earlier values.
		case finished:
		    break;
		default:
		    break;
		}
	    }
            reader.close();
	}
	catch (java.io.FileNotFoundException e)
	{
	    logger.finest (".." + sectionName + " file " + file + " not found");
	}
	catch (java.io.IOException e)
	{
	    throw new FileIOException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}
	catch (MalformedPatternException e)
	{
	    throw new FileParseException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}

        logger.finest(
	    "..getBasicConfiguration returns\n" +
		retbean.toString("\n  "));
	return retbean;
    }

    // getBootDeviceNames
    // from given explorer dir path, compute boot-device string
    //
    // parsed from sysconfig/prtconf-vp.out: the boot-device property
    // of the "options" node at depth 1

    public static StringValueBean getBootDeviceNames
        (final String path)
            throws ParserException
    {
	logger.finest("..EDParse_SystemConfiguration.getBootDeviceNames called");
	StringValueBean retbean = null;
	//
	// parse sysconfig/prtconf-vp.out should yield options with boot-device
	//
	AbstractList invec = null;
	try
	{
	    // Any FileIOException from the prtconf parser is treated as an absent file and gives null.
	    // Other ParserExceptions reach the caller.
	    invec = (new EDParsePrtconfvpOut(path)).parse();
	}
	catch (FileIOException e)
	{
	    logger.finest("..Boot device names file" +
		" sysconfig/prtconf-vp.out not found");
	    return null;
	}
	if (null == invec)
	{
	    return null;
	}
	Iterator it = invec.iterator();
	while (it.hasNext())
	{
	    ParsedBlock block = (ParsedBlock)it.next();
	    Map m = block.data();
	    // The first block with NodeDepth "1", name "options" and a boot-device property wins. With
	    // no such block the result is null.
	    if (m.containsKey("NodeDepth") && ("1".equals((String)m.get("NodeDepth"))) &&
		m.containsKey("name") && ("options".equals((String)m.get("name"))) &&
		m.containsKey("boot-device"))
	    {
		String value = (String)m.get("boot-device");
		retbean = new StringValueBean
		    ("Boot Device Names", (String)m.get("boot-device"));
		break;
	    }
	}
	return retbean;
    }

    // getDumpDevicePath
    // from given explorer dir path, compute DumpDevicePath string
    //
    // parsed from sysconfig/dumpadm.out
    //
    //	      Dump content : kernel pages
    //	       Dump device : /dev/dsk/c0t0d0s1 (erased)
    //	  Savecore enabled : yes

    public static StringValueBean getDumpDevicePath
        (final String path)
            throws ParserException
    {
	logger.finest("..EDParse_SystemConfiguration.getDumpDevicePath called");
	Map map = null;
	StringValueBean retbean = null;
	// Title to be assigned in output
	String title = "Dump device path";
	String valueKey = "Dump device";
	// raw file name
	String file = "sysconfig/dumpadm.out";
	String key = null;
	final String filePath = path + "/" + file;
	try
	{
	    // Lines are split at ":", and the value under the attribute "Dump device" becomes the
	    // path. If that attribute is absent, the result is null and a message is logged.
	    map = parseAttributeValueFile(filePath, ":", null);
	    if (null != (key = (String)map.get(valueKey)))
	    {
		retbean = new StringValueBean(title, key);
	    }
	    else
	    {
		logger.finest("no dump device path was found");
	    }
	}
	catch (FileIOException e)
	{
	    // A missing or unreadable dumpadm.out gives null instead of an exception.
	    logger.finest (".." + title + " file " + filePath + " not found");
	    return null;
	}
	return retbean;
    }

    // getHostBitWidth
    // from given explorer dir path, compute HostBitWidth string
    //
    // parsed from sysconfig/isainfo-kv.out
    //
    //	64-bit sparcv9 kernel modules
    //	32-bit sparc kernel modules

    public static StringValueBean getHostBitWidth
        (final String path)
            throws ParserException
    {
	logger.finest("..EDParse_SystemConfiguration.getHostBitWidth called");
	StringValueBean retbean = null;
	String sectionName = "Address space width";
	String file = "sysconfig/isainfo-kv.out";
	// Example: "64-bit sparcv9 kernel modules" gives "64". Only the first matching line counts, so
	// the line order in the file decides the width.
	String patternStr = "^(\\d+)-bit";
	String line;
        String filePath;
        BufferedReader reader;
        Perl5Compiler compiler;
        Perl5Pattern pattern;
        Perl5Matcher matcher;

        filePath = path + "/" + file;
	try
	{
	    compiler = new Perl5Compiler();
	    pattern = (Perl5Pattern)compiler.compile(patternStr);
	    matcher = new Perl5Matcher();
	    reader = new inputFile(filePath).reader();
	    while (null != (line = reader.readLine()))
	    {
		if (matcher.contains(line, pattern))
		{
		    MatchResult result = matcher.getMatch();
		    retbean = new StringValueBean
			(sectionName, result.group(1));
		    break;
		}
	    }
            reader.close();
	}
	catch (java.io.FileNotFoundException e)
	{
	    // A missing file leaves retbean null, so null is returned.
	    logger.finest (".." + sectionName + " file " + file + " not found");
	}
	catch (java.io.IOException e)
	{
	    throw new FileIOException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}
	catch (MalformedPatternException e)
	{
	    throw new FileParseException
		(filePath,
		 "Exception parsing " + sectionName + " file " + file, e);
	}

	return retbean;
    }
}
