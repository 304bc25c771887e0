package com.sun.eras.common;

import com.sun.eras.common.logging4.Logger;

public class CommonVersion {
	
	private static Logger logger = Logger.getLogger(CommonVersion.class.getName());

	private String major;
	private String minor;
	private String patch;
	private String build_number;
	

    /** 
     * <CODE>getInstance</CODE> returns the common package version
     * @return an instance of <CODE>CommonVersion</CODE>
     * @throws none
     */
    public static CommonVersion getInstance() {
        return instance;
    } // getInstance
    
    /** 
     * <CODE>getFullVersion</CODE> returns the string full version that 
     * contains the major, minor, patch and build numbers
     * @return a <CODE>String</CODE> that defines the full version
     * @throws none
     */
    public String getFullVersion() {
        return new StringBuffer().append(major).append(".").append(minor).
            append(".").append(patch).append(".").append(build_number).toString();
    } // getFullVersion
    

    /** 
     * <CODE>getMajorVersion</CODE> returns the string major version that 
     * defines the common package major version
     * @return a <CODE>String</CODE> that defines the major version
     * @throws none
     */
    public String getMajorVersion() {
        return major;
    } // getMajorVersion
    
    /** 
     * <CODE>getMinorVersion</CODE> returns the string minor version that 
     * defines the common package minor version
     * @return a <CODE>String</CODE> that defines the minor version
     * @throws none
     */
    public String getMinorVersion() {
        return minor;
    } // getMinorVersion
    
    /** 
     * <CODE>getPatchVersion</CODE> returns the string patch version that 
     * defines the common package patch version
     * @return a <CODE>String</CODE> that defines the patch version
     * @throws none
     */
    public String getPatchVersion() {
        return patch;
    } // getPatchVersion
    
    /** 
     * <CODE>getBuildNumber</CODE> returns the string build number that 
     * defines the common package build number
     * @return a <CODE>String</CODE> that defines the build number
     * @throws none
     */
    public String getBuildNumber() {
        return build_number;
    } // getBuildNumber
    
    /** 
     * <CODE>setFullVersion</CODE> sets the string full version with 
     * the given string as long as the passed in string is a valid 
     * full version.
     * @param vers - a properly formatted full version string
     *               (major.minor.patch.build_number)
     * @return no value is returned
     */
    public void setFullVersion(String vers) {
        
    	if(!validCommonVersion(vers))
    		return;
    	
    	try {
            int index;
            String rest = vers;   
            
            index = rest.indexOf('.');
            major = rest.substring(0, index);
            rest = rest.substring(index + 1);
            
            index = rest.indexOf('.');
            minor = rest.substring(0, index);
            rest = rest.substring(index + 1);
            
            index = rest.indexOf('.');
            patch = rest.substring(0, index);
            rest = rest.substring(index + 1);
            
            build_number = rest;
        } catch (Throwable t) {
        	throw t;
        }
    } // setFullVersion 
 
    /** 
     * <CODE>validCommonVersion</CODE> checks a string to ensure that
     * it is a valid common version, it must be in the format-
     * [major_version].[minor_version].[patch_version].[build_number]
     * for example:
     * 1.0.0.9  
     * @param version - the string being tested for valid format
     * @return boolean, true if string is in correct format and false otherwise
     * @throws none
     */
    public boolean validCommonVersion(String version) {
    	
    	if(version == null)
    		return false;//case where version is null
    	else if(version.equals(""))
    		return false;//case where version is empty string
    	else if(version.length() < 7)
    		return false;//case where string is smaller than smallest possible valid format
    	else if(version.equals("0.0.0.0"))
    		return false;//case where version is initialized but not set
    	else 
    		return true;//case where string is in correct format

    	
    }//validCommonVersion
    

    /** 
     * <CODE>compareCommonVersion</CODE> does a comparison between two strings that are
     * in a valid common version format.
     * @param str1, str2 - strings to be compared
     * @return an int value pertaining to which string has the greater value:
     * -1 --> str1 < str2, 0 --> equals, 1 --> str1 > str2  
     * If there is an error -2 is returned.
     */
    public int compareCommonVersion(String str1, String str2) {
    	// Stays -2 only when parsing or splitting throws. Otherwise it is set to -1, 0 or 1 below.
    	int result = -2;
    	
        try{

	        // Temporary instances through the private constructor, so the shared instance is never
	        // modified here.
	        CommonVersion ev1 = new CommonVersion("0", "0", "0", "0");
	        CommonVersion ev2 = new CommonVersion("0", "0", "0", "0");
	        
	        //set the versions
	        ev1.setFullVersion(str1);
	        ev2.setFullVersion(str2);
	        
	        //compare the versions
	        int major_ev1 = Integer.parseInt(ev1.getMajorVersion());
	        int major_ev2 = Integer.parseInt(ev2.getMajorVersion());
	        
	        if(major_ev1 < major_ev2)//true if str1 is less than str2
	            result = -1;
	        else if(major_ev1 > major_ev2)//true if str1 is greater than str2
	            result = 1;
	        else{//major versions are equal
	            
	            int minor_ev1 = Integer.parseInt(ev1.getMinorVersion());
	            int minor_ev2 = Integer.parseInt(ev2.getMinorVersion());
	        
	            if(minor_ev1 < minor_ev2)//true if str1 is less than str2
	                result = -1;
	            else if(minor_ev1 > minor_ev2)//true if str1 is greater than str2
	                result = 1;
	            else{//minor versions are equal
	                
	                int patch_ev1 = Integer.parseInt(ev1.getPatchVersion());
	                int patch_ev2 = Integer.parseInt(ev2.getPatchVersion());
	                
	                if(patch_ev1 < patch_ev2)//true if str1 is less than str2
	                    result = -1;
	                else if(patch_ev1 > patch_ev2)//true if str1 is greater than str2
	                    result = 1;
	                else{//patch versions are equal
	                    
	                    int build_ev1 = Integer.parseInt(ev1.getBuildNumber());
	                    int build_ev2 = Integer.parseInt(ev2.getBuildNumber());
	                    
	                    if(build_ev1 < build_ev2)//true if str1 is less than str2
	                        result = -1;
	                    else if(build_ev1 > build_ev2)//true if str1 is greater than str2
	                        result = 1;
	                    else
	                        result = 0;//build versions are equal, end of comparison
	                }//else build comparison
	            }//else patch comparison
	        }//else minor comparison
    	}catch(Exception e){
            // Only Exception is caught here. Because the finally block returns, an Error is also
            // discarded and the method returns result.
            logger.severe(e.getLocalizedMessage());
        }finally{
            // any failure, including errors, yields the current result (-2 on error)
            return result;
        }
    }//compareCommonVersion

    //test harness
    public static void main(String [] args){
    	
        System.out.println("        :: " + getInstance().getFullVersion());
        CommonVersion ev = CommonVersion.getInstance();
        // Needs two command-line arguments, the versions to compare.
        System.out.println("ev.compareCommonVersion: " + args[0] + ", " + 
        		args[1] + ", -> " + ev.compareCommonVersion(args[0], args[1]));
        

    }//main
    
    /**
     * Private, so the only instances are the shared one and the temporaries made in
     * compareCommonVersion.
     */
    private CommonVersion(String m, String mi, String p,  String b) {
    	major = m;
    	minor = mi;
    	patch = p;
    	build_number = b;
    }//constructor
    
    /**
     * Assigned in the static block below, which runs after logger is initialised because it
     * appears later in the source.
     */
    private static CommonVersion instance;
    
    static {
    	Package p = Package.getPackage("com.sun.eras.common");
    	instance = new CommonVersion("0", "0", "0", "0");
        if (null != p) {
            instance.setFullVersion(p.getImplementationVersion());
        }
    }

} // class CommonVersion
