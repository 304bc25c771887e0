package com.sun.eras.kae.io.input.explorerDir;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built-in message pattern configuration: directives plus named groups of message patterns.
 */
public class DefaultKceMessageConfig extends KceMessageConfigBase {

    /**
     * One static list is shared by every instance, and getDirectives hands it out directly, so a
     * change made through any instance is seen by all of them.
     */
    private static List       directives    = new ArrayList();
    private static Map		  patternGroups = null;

    static {
	List    groupNames = null;
	Map     definitions = null;

	List propLines = null;

	// directives...
	directives.add("maxMatchedParts=100");  // General number in a group
	directives.add("timeoutSeconds=300");    // General timeout for patterns

	//----- pattern loop -----
	    patternGroups = new HashMap();
		groupNames = new ArrayList();
		definitions = new HashMap();
		// Every name added to the "NameList" list must also be a key in the "DefinitionMap" map,
		// and its value is that group's list of pattern lines.
		patternGroups.put("NameList", groupNames);
		patternGroups.put("DefinitionMap", definitions);

	//----- group loop -----
		
		propLines = null;
		
		// This name must match the key used in definitions.put below, character for character.
		groupNames.add("Panics and OBP");
		propLines = new ArrayList();
		definitions.put("Panics and OBP", propLines);
		
		// Each line is a label, an equals sign, then a pattern; none of the labels here contain
		// '='.
		propLines.add("savemail panics=savemail panic.*");
		propLines.add("panics=.*panic.*");
		propLines.add("savecore messages=savecore.*");

	//----- group loop -----
		
		propLines = null;
		groupNames.add("Operating System");
		propLines = new ArrayList();
		definitions.put("Operating System", propLines);
			
		propLines.add("processes - out of processes (per uid)=out of per-user processes.*");
		// This system-wide pattern also matches the per-uid message text above.
		propLines.add("processes - out of processes (system wide)=out of .*processes.*");
		propLines.add("UFS - file system full=ufs:.*file system full");
		propLines.add("NFS - server not responding=NFS server .* not responding.*");
		// In Java source "\\/" is a two-character "\/", so the pattern receives an escaped slash.
		propLines.add("drivers - forceload failed=[A-Z]+: forceload of drv\\/.* failed");
		propLines.add("drivers - mod_load=mod_load:.*");
		propLines.add("memory/swap - no swap to grow stack=no swap space to grow stack");

	//----- group loop -----
		
		propLines = null;

		groupNames.add("Memory/ECC");
		propLines = new ArrayList();
		definitions.put("Memory/ECC", propLines);
		propLines.add("AFT other - corrected memory error=ECC .* was in error and corrected");
		
		
	//----- group loop -----
		propLines = null;
		
		groupNames.add("Generic SCSI");
		propLines = new ArrayList();
		definitions.put("Generic SCSI", propLines);

		propLines.add("SCSI media error=scsi:.* Media Error");
		
	//----- group loop -----
		propLines = null;
		
		groupNames.add("Ultra-SPARC III Floating point errors");
		propLines = new ArrayList();
		definitions.put("Ultra-SPARC III Floating point errors", propLines);
		propLines.add("cputst=.*cputst.*");
		propLines.add("cpudiagd=.*cpudiagd.*");

	//----- group loop -----
		
		propLines = null;
		
    }

    /**
     * returns the list of directive strings.
     * @return the directives
     */
    public List getDirectives() {
	// This is the shared static list itself, not a copy.
	return directives;
    }

    /**
     * returns the map of knowledge definition data.  The map should contain pattern group names stored under a key of
     * "NameList" and pattern group definitions stored under a key of "DefinitionMap".
     * @return the pattern groups
     */
    public Map getPatternGroups() {
	return patternGroups;
    }
}
