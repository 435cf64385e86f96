package com.telnevex.util;

import com.telnevex.logger.SipLogger;
import com.belmevia.lib.androidlog.Ln;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

public class NetExtra {
    /**
     * Gets the active address.
     * 
     * @return the active address
     */
    public static InetAddress getActiveAddress() {

        try {

        	Enumeration<NetworkInterface>netlist;

            netlist = NetworkInterface.getNetworkInterfaces();

            // The list spans all interfaces and is scanned after each one, so the result comes
            // from the first interface that contributes an accepted address.
            LinkedList<InetAddress> addrList = new LinkedList<InetAddress>();

            while (netlist.hasMoreElements()) {
                NetworkInterface go = netlist.nextElement();
                boolean isUp = isUp(go);
                boolean isVirtual = isVirtual(go);
                SipLogger.debug("NIF : " + go.getName() + " : " + go.getDisplayName() + " - isUp: " + isUp +
                		", isVirtual: " + isVirtual);
                
                boolean isUpAndNotVirtual;
                if(isUp && !isVirtual) {
                	isUpAndNotVirtual = true;
                } else {
                	isUpAndNotVirtual = false;
                }
                Enumeration<InetAddress> enumAddrs = go.getInetAddresses();
                while(enumAddrs.hasMoreElements()) {
                    InetAddress curAddr = enumAddrs.nextElement();
                    String nifDescription = go.getName() + " : " + go.getDisplayName() + " - " + curAddr.toString();
                    SipLogger.debug("Checking address : " + nifDescription);
                    // Addresses of a down or virtual interface are still enumerated and logged but
                    // never added.
                    if(!isUpAndNotVirtual) {
                        	SipLogger.debug("NIF is not up or virtual -> ignore this address!");
                        continue;
                    }
                    if (validateIP(curAddr)) {
                        addrList.add(curAddr);
                        SipLogger.debug("Added address : " + nifDescription);
                    }
                }

                // now loop through the candidate addresses collected so far

                SipLogger.debug("Found IP Addresses : " + addrList.size());
                Iterator<InetAddress> itAddrs = addrList.iterator();
                
                while (itAddrs.hasNext()) {
                    InetAddress curAddress = itAddrs.next();
                    SipLogger.debug("Check IP Address : " + curAddress.getHostAddress());

                    // pick the first good one.
                    if (validateIP(curAddress)) {
                        return curAddress;
                    }

                }
            }

            // Reached when no interface yields an accepted address. Any exception along the way
            // also gives null.
            return null;
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
    }
    
    /**
     * Checks if is up.
     * 
     * @param nif
     *            the nif
     * 
     * @return true, if is up
     */
    public static boolean isUp(NetworkInterface nif) {
		boolean result = false;

		try {
			if (nif != null) {
				// When the method is absent, getMethod throws NoSuchMethodException rather than
				// returning null, so the catch below supplies the fallback.
				Method m = NetworkInterface.class.getMethod("isUp");
				if(m != null) {
					 result = ((Boolean)(m.invoke(nif))).booleanValue();
				} else {
					result = true;
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
			// On any reflection failure the interface is treated as up.
			result = true;
		}
    
		return result;
	}
    
    /**
     * Checks if is virtual.
     * 
     * @param nif
     *            the nif
     * 
     * @return true, if is virtual
     */
    public static boolean isVirtual(NetworkInterface nif) {
		boolean result = false;

		try {
			if (nif != null) {
				Method m = NetworkInterface.class.getMethod("isVirtual");
				if(m != null) {
					result = ((Boolean)(m.invoke(nif))).booleanValue();
				}
			}
		} catch (Exception e) {
		    // Failures leave result false, so the interface counts as not virtual.
		    e.printStackTrace();
		}
	
		return result;
	}
    
    /**
     * Validate IP.
     * 
     * @param ip
     *            the ip
     * 
     * @return true, if successful
     */
    public static boolean validateIP(InetAddress ip) {

        boolean result = false;

        if (ip != null) {

            SipLogger.debug("validateIP: " + ip + " / " + ip.getClass().getSimpleName());

            // Only IPv4 addresses go on to the string check below.
            if(ip instanceof Inet6Address) {
                // IPv6 addresses are not supported
                result = false;
            } else {
                result = validateIP(ip.getHostAddress());            	
            }
        }

       
        return result;
    }

    /**
     * Validate IP.
     * 
     * @param ip
     *            the ip
     * 
     * @return true, if successful
     */
    public static boolean validateIP(String ip) {

        boolean result = false;

        if (ip != null && !ip.equals("") && ip.length() <= 15 && !ip.startsWith("127")) {

        	if (ip.startsWith("0.0.0.0")) {
        		Ln.d("fc_error", "* * * Warning: SipAddressManager::validateIp() - IP is 0.0.0.0 -> invalid!");
			} else {
                SipLogger.debug("IP is valid : " + ip);
                result = true;
			}
             
        }
        return result;
    }
}
