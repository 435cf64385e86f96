package com.quanovan.android.neveralonemessenger;

/**
 * Build switches. Both log methods do nothing, whatever NAMDEBUG is.
 */
public class NAMBuild {
    public static final boolean NAMDEBUG = false;//debug logging disabled
    public  static final boolean NAMPRO = true;

    public static void NAMLog(String i_sMsg)
    {
        // logging is disabled in this build
    }

    public static  void NAMLog(String i_sTag, String i_sMsg)
    {
        // logging is disabled in this build
    }
}
