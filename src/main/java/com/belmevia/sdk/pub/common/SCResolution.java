/*
 * Holds a width and height pair parsed from text such as "640x480", with value equality and an
 * ordering by pixel area.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.util.StringUtils;

public class SCResolution implements Comparable<SCResolution>{

    public int width;
    public int height;

    public SCResolution() {

    }

    /**
     * Splits on a single x of either case, so "640X480" gives 640 by 480. Input with other than
     * two parts, such as "640x480x2", or with a non-numeric part returns null, and the parse error
     * is printed.
     */
    public static SCResolution create(String resolutionList) {
        SCResolution res = null;
        if(!StringUtils.isEmpty(resolutionList)) {
            try{
                String [] r = resolutionList.split("(?i)x");
                if(r.length == 2) {
                    int width = Integer.parseInt(r[0]);
                    int height = Integer.parseInt(r[1]);
                    res = new SCResolution(width, height);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public SCResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof SCResolution) {
            SCResolution r = (SCResolution)o;
            return r.width == this.width &&
                    r.height == this.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal resolutions hash alike.
        return 31 * width + height;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(SCResolution another) {
        // A null argument compares as smaller, so nulls sort first.
        if(another == null) {
            return 1;
        }

        if (this.width == another.width &&
                this.height == another.height) {
            return 0;
        }

        // Orders by area: 640x480 against 800x600 gives 307200 - 480000 = -172800, so the smaller
        // area comes first.
        return (this.width * this.height) - (another.width * another.height);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new StringBuilder()
           .append(width).append("x").append(height)
            .toString();
    }

}
