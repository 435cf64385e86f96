/*
 * Works out the local host address and picks UDP ports for SIP and RTP, asking a portmapper at
 * remoteHost:portmapPort which external address and port each probe arrived from. run performs the
 * steps in order: address discovery, SIP port search, RTP port search, then the handler's init,
 * and it finally wakes any thread blocked in waitForInit. The port searches rely on
 * inetHostAddress and portmapia, which are set earlier by discoverLocalIP and the constructor.
 * Results stay in fields exposed by the getters and getAddressInfo. natCheck repeats a single
 * probe for a given port on demand.
 */
package com.telnevex.sip;

import com.telnevex.logger.SipLogger;
import com.telnevex.util.NetExtra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Random;

/**
 * Runnable so that the blocking discovery, which can wait seconds per candidate port, runs on its
 * own thread while callers use waitForInit.
 */
public class SipAddressManager implements Runnable {

  /**
   * Port bound locally for SIP; it is -1 when getFreePort found none, which also keeps run from
   * initialising the handler.
   */
  protected int localSipPort;
  /**
   * Port the portmapper reported for the SIP probe; it is -1 when no free port was found and 0
   * when no reply came back.
   */
  protected int externalSipPort;
  protected int localRtpPort;
  protected int externalRtpPort;
  protected String hostAddress = null;
  protected String externalHostAddress = null;
  protected InetAddress inetHostAddress = null;
  /**
   * Resolved portmapper address, set once in the constructor; it stays null if remoteHost cannot
   * be resolved.
   */
  protected InetAddress portmapia = null;
  protected String localAddress;
  protected String remoteHost;
  protected int portmapPort;

  protected SipHandler sipHandler;
  /**
   * Set by whichever probe ran last (SIP, RTP or natCheck), by comparing the local port with the
   * reported one.
   */
  protected boolean symetricNat = false;
  /**
   * Written by the discovery thread and read by waitForInit.
   */
  protected volatile boolean initialized = false;

  public SipAddressManager(SipHandler sipHandler,
                           String localAddress,
                           String remoteHost,
                           int portmapPort){
    
    SipLogger.debug("SipAddressManager : " + localAddress + " / " + remoteHost + " / " + portmapPort);
    this.sipHandler = sipHandler;
    this.remoteHost = remoteHost;
    this.portmapPort = portmapPort;
    this.localAddress = localAddress;    
    try {
      portmapia = InetAddress.getByName(remoteHost);
      SipLogger.debug("Portmapper : " + portmapia.getHostAddress());
    } catch (UnknownHostException e) {
      SipLogger.error("SipAddressManager : " + remoteHost,e);
    }
  }  
  
  public void run() {
    try {
      discoverLocalIP();
      findSipPort();
      findRtpPort();
      // The handler is initialised only when both searches bound a port, yet initialized is set
      // either way, so waitForInit returning true does not by itself mean init ran.
      if (sipHandler != null && localSipPort != -1 && localRtpPort != -1) sipHandler.init(false);
      initialized = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs even when a step throws, so a waiting thread wakes at once instead of sitting out its
      // timeout; initialized then stays false.
      synchronized (this) { notify(); }  
    }
  }
  
  public boolean waitForInit(int sec) {
    
    synchronized (this) {
      // The flag is checked while holding the same monitor run notifies on, so the notify cannot
      // slip in between this check and the wait.
      if (initialized) return initialized;
      // A sec of 0 gives wait(0), which blocks until notified with no timeout.
      long l = sec * 1000;
      try {
        wait(l);
      } catch (InterruptedException ex) {
      }
    }
    
    return initialized;
  }  

  /**
   * Tries three sources in order and keeps the first that yields an address: the configured
   * localAddress, the addresses the local hostname resolves to, then NetExtra.getActiveAddress. If
   * none yields one, hostAddress and inetHostAddress stay null.
   */
  protected void discoverLocalIP(){
    try {    
      InetAddress ia2 = null;
      // getLocalHost can throw UnknownHostException here, which skips every source below, the
      // configured address included.
      SipLogger.debug("Hostname : " + InetAddress.getLocalHost().getHostName());
      
      if (localAddress != null) {
        if (NetExtra.validateIP(localAddress)) {
          hostAddress = localAddress;
          inetHostAddress = InetAddress.getByName(localAddress);
        } else {
          // A configured address that fails the check is dropped, so the hostname search below
          // runs.
          hostAddress = null;
          inetHostAddress = null;
        }
      }
      
      if (hostAddress == null) {
        SipLogger.debug("Find HostAddress by hostname");
        InetAddress[] ia = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
        SipLogger.debug(""+ia.length);

        for(InetAddress addr : ia){

          SipLogger.debug("Addr : " + addr.getHostAddress()  + " / Loobpback : " + addr.isLoopbackAddress());
          if(NetExtra.validateIP(addr)){
            hostAddress = addr.getHostAddress();
            inetHostAddress = addr;
            break;
          }
        }
      }
      
      if (hostAddress == null) {
        ia2 = NetExtra.getActiveAddress();        
        if (ia2 != null) {
          hostAddress = ia2.getHostAddress();
          inetHostAddress = ia2;
        }
      }
      
      SipLogger.debug("Found hostAddress : " + hostAddress);
    } 
    catch (UnknownHostException e) {
      SipLogger.error("createSipHandler", e);
      SipLogger.debug(hostAddress);
    }
  }
  
  /**
   * Sends the same request count times, then waits once, up to timeout milliseconds, for a single
   * reply; it returns that reply, or null on timeout or receive error. The timeout stays set on
   * the socket afterward, and the 8-byte buffer fits a reply of four address bytes plus an int
   * port.
   */
  protected DatagramPacket sendProbingPackets(DatagramSocket socket, DatagramPacket packet, int count, int timeout) throws IOException{

    SipLogger.debug(String.format("sendProbingPackets() - port: %d, count: %d, timeout: %d",packet.getPort(),count, timeout));
    byte[] buf = new byte[8];
    DatagramPacket tmp = new DatagramPacket(buf,buf.length);
    socket.setSoTimeout(timeout);
    for(int i = 0; i< count; i++){
      socket.send(packet);
    }
    
    try{
      socket.receive(tmp);
      SipLogger.debug(String.format("sendProbingPackets() - success: %d",packet.getPort()));
    } catch (IOException e) {
      SipLogger.debug(String.format("sendProbingPackets() - fail: %d",packet.getPort()));
      tmp = null;
    }
    return tmp;
  }
  
  /**
   * Looks for a bindable UDP port that the portmapper answers for, moving 5000 higher after each
   * unanswered candidate. On success it records the local and reported external ports; otherwise,
   * and on any exception, it falls back to a free local port with no external address.
   */
  protected void findSipPort(){

    // baos is reset on every loop pass, so each request carries only the current address and
    // port.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DatagramSocket socket = null;
    int port = 5000;
    
    try{
      
      // port takes the values 5000, 10000, 15000, 20000, 25000 and 30000, so at most six
      // candidates are probed, each waiting up to 3.5 seconds in total for a reply.
      while(port < 32000){
        // prefere multiples of 2
        
        int startPort = port + Math.abs(new Random().nextInt()%5000);
        // nextInt()%5000 lies in -4999..4999, so Math.abs adds 0 to 4999; halving then doubling
        // rounds an odd result down, e.g. 7333 becomes 7332.
        startPort = (startPort/2) * 2;

        // Tries ten ports, startPort and every second port after it, e.g. 7332 through 7350.
        int checkPort = getFreePort(inetHostAddress,startPort, 20, 2);
        SipLogger.debug("Checking SIP Port : " + checkPort);
        // No bindable port in that range ends the search with both ports at -1, which keeps run
        // from initialising the handler.
        if(checkPort == -1){
          localSipPort = -1;
          externalSipPort = -1;
          return;
        }

        try{
          socket = new DatagramSocket(checkPort, inetHostAddress);
        }catch(SocketException e){
          Thread.sleep(1000);
          socket = new DatagramSocket(checkPort, inetHostAddress);
        }

        baos.reset();
        DataOutputStream dsout = new DataOutputStream(baos);
        // The request holds the raw local address bytes followed by the port as a big-endian int.
        dsout.write(inetHostAddress.getAddress());
        dsout.writeInt(checkPort);
        dsout.flush();
        DatagramPacket packet = null; 

        packet = new DatagramPacket(baos.toByteArray(),baos.size(),portmapia,portmapPort);
        packet.setAddress(portmapia);
        packet.setPort(portmapPort);
        // These two sends get no wait of their own, so the first 500 ms wait already follows three
        // copies of the request.
        socket.send(packet);
        socket.send(packet);
        // Each round sends more copies and waits longer: one copy and 500 ms, then three and 1000
        // ms, then four and 2000 ms.
        DatagramPacket response = sendProbingPackets(socket,packet, 1, 500);
        if(response == null){
          response = sendProbingPackets(socket,packet,3,1000);
        }
        if(response == null){
          response = sendProbingPackets(socket,packet,4,2000);
        }
        
        if(response != null){
          SipLogger.debug("Got Portmapper response ");
          
          // The reply is read as four address bytes and then a big-endian int port, the external
          // endpoint the portmapper reported.
          ByteArrayInputStream bais = new ByteArrayInputStream(response.getData());
          DataInputStream dsin = new DataInputStream(bais);
          byte[] nataddr = new byte[4];
          dsin.read(nataddr);
          int natport = dsin.readInt();
          // Overwrites any earlier address; findRtpPort replaces it again from its own reply.
          externalHostAddress = InetAddress.getByAddress(nataddr).getHostAddress();

          localSipPort = checkPort;
          externalSipPort = natport;
          
          SipLogger.debug("Local SIP Address / Port " + hostAddress + ":" + localSipPort);
          SipLogger.debug("External SIP Address / Port " + externalHostAddress + ":" + externalSipPort);
          
          // Equal ports mean the local port was kept on the outside, which is recorded as
          // symmetric mapping.
          if(localSipPort != externalSipPort){
            SipLogger.debug("NAT uses asymetric port mapping " + localSipPort +":" + externalSipPort);
            symetricNat = false;
          } else {
            SipLogger.debug("NAT uses symetric port mapping!");
            symetricNat = true;
          }
          break;
        } else {
          // The unanswered socket is closed before the next range so that it does not hold the
          // port.
          socket.close();
          socket = null;
          port += 5000;
        }
      }

      // Reached only after all six ranges went unanswered, since a break on success leaves port
      // below 32000. nextInt()%1000 lies in -999..999, so this search starts between 4001 and
      // 5999, and if it finds nothing localSipPort becomes -1.
      if(port >= 32000){
        port = new Random().nextInt()%1000 + 5000;
        port = getFreePort(inetHostAddress,port, 20, 2);
        localSipPort = port;
        externalHostAddress = null;
        externalSipPort = 0;
      }
      
    } catch(Exception e){
      // Any failure, such as a null inetHostAddress reaching getAddress or a second bind error,
      // takes the same local-only fallback.
      SipLogger.error("findSipPort", e);
      port = new Random().nextInt()%1000 + 5000;
      port = getFreePort(inetHostAddress,port, 20, 2);
      localSipPort = port;
      externalHostAddress = null;
      externalSipPort = 0;
    } finally {
      // Closes the socket left open after a successful reply or an exception.
      if (socket != null && !socket.isClosed()) {
        try {
          socket.close();
        } catch (Exception e) {
        }
      }
    }
  }  
    
  /**
   * Same search as findSipPort, but for the RTP port, with the probing rounds written inline and
   * the fallback port rounded down to even.
   */
  protected void findRtpPort(){

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buf = new byte[8];
    DatagramSocket socket = null;
    int port = 5000;
    
    try{
      while(port < 32000){

        int startPort = port + Math.abs(new Random().nextInt()%5000);
        startPort = (startPort/2) * 2;
        // Steps off the port already chosen for SIP by jumping 100 higher.
        if (startPort == localSipPort) {
          startPort += 100;            
        }
        int checkPort = getFreePort(inetHostAddress,startPort, 20, 2);
        SipLogger.debug("Checking RTP Port : "+checkPort);

        if(checkPort == -1){
          localRtpPort = -1;
          externalRtpPort = -1;
          return;
        }

        try{
          socket = new DatagramSocket(checkPort, inetHostAddress);
        }catch(SocketException e){
          Thread.sleep(1000);
          socket = new DatagramSocket(checkPort, inetHostAddress);
        }

        baos.reset();
        DataOutputStream dsout = new DataOutputStream(baos);
        dsout.write(inetHostAddress.getAddress());
        dsout.writeInt(checkPort);
        dsout.flush();
        DatagramPacket packet = null; 

        packet = new DatagramPacket(baos.toByteArray(),baos.size(),portmapia,portmapPort);
        packet.setAddress(portmapia);
        packet.setPort(portmapPort);
        socket.send(packet);
        socket.send(packet);
        // Same three rounds as sendProbingPackets: 500 ms after the two initial sends, then three
        // sends and 1000 ms, then four sends and 2000 ms.
        socket.setSoTimeout(500);
        DatagramPacket tmp = new DatagramPacket(buf,buf.length);

        boolean response = false;

        try{
          socket.receive(tmp);
          response = true;
        }catch(IOException e){

        }

        if(!response){
          socket.setSoTimeout(1000);
          socket.send(packet);
          socket.send(packet);
          socket.send(packet);
          try{
            socket.receive(tmp);
            response = true;
          }catch(IOException e){

          }

        }
        if(!response){
          socket.setSoTimeout(2000);
          socket.send(packet);
          socket.send(packet);
          socket.send(packet);
          socket.send(packet);
          try{
            socket.receive(tmp);
            response = true;
          }catch(IOException e){

          }

        }

        if(response){
          SipLogger.debug("Got Portmapper response ");
          // tmp still wraps buf, so the reply bytes are read from there.
          ByteArrayInputStream bais = new ByteArrayInputStream(tmp.getData());
          DataInputStream dsin = new DataInputStream(bais);
          byte[] nataddr = new byte[4];
          dsin.read(nataddr);
          int natport = dsin.readInt();
          externalHostAddress = InetAddress.getByAddress(nataddr).getHostAddress();

          localRtpPort = checkPort;
          externalRtpPort = natport;
          SipLogger.debug("Local RTP Address / Port " + hostAddress + ":" + localRtpPort);
          SipLogger.debug("External RTP Address / Port " + externalHostAddress + ":" + externalRtpPort);

          if(localRtpPort!=externalRtpPort){
            SipLogger.debug("NAT uses asymetric port mapping " + localRtpPort +":" + externalRtpPort);
            symetricNat = false;
          }else{
            SipLogger.debug("NAT uses symetric port mapping!");
            symetricNat = true;
          }
          break;
        } else {
          socket.close();
          socket = null;
          port += 5000;
        }
      }

      // Reached only when every range went unanswered: the port is kept even, and external values
      // are cleared to null and 0.
      if(port >= 32000){
        port = new Random().nextInt()%1000 + 5000;
        port = port/2 * 2;
        port = getFreePort(inetHostAddress,port, 20, 2);
        localRtpPort = port;
        externalHostAddress = null;
        externalRtpPort = 0;
      }
      
    } catch(Exception e){
      // Any failure takes the local-only fallback and leaves externalRtpPort at 0.
      SipLogger.error("findSipPort", e);
      port = new Random().nextInt()%1000 + 5000;
      port = port/2 * 2;
      port = getFreePort(inetHostAddress,port, 20, 2);
      localRtpPort = port;
      externalHostAddress = null;
      externalRtpPort = 0;
    } finally {
      if (socket != null && !socket.isClosed()) {
        try {
          socket.close();
        } catch (Exception e) {

        }
      }
    }
  }   
  
  /**
   * Probes one exact port with the same request and reply format, without searching. It returns
   * the external port the portmapper reported, or the given port when no reply arrives or any step
   * fails, for example when the port is already in use. It updates externalHostAddress and
   * symetricNat but none of the stored port fields.
   */
  public int natCheck(int port) {
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buf = new byte[8];
    DatagramSocket socket = null;
    
    try {
      socket = new DatagramSocket(port, inetHostAddress);
      DataOutputStream dsout = new DataOutputStream(baos);
      dsout.write(inetHostAddress.getAddress());
      dsout.writeInt(port);
      dsout.flush();
      DatagramPacket packet = null; 

      packet = new DatagramPacket(baos.toByteArray(),baos.size(),portmapia,portmapPort);
      packet.setAddress(portmapia);
      packet.setPort(portmapPort);
      socket.send(packet);
      socket.send(packet);
      socket.setSoTimeout(500);
      DatagramPacket tmp = new DatagramPacket(buf,buf.length);

      boolean response = false;

      try {
        socket.receive(tmp);
        response = true;
      } catch(IOException e){

      }

      if(!response){
        socket.setSoTimeout(1000);
        socket.send(packet);
        socket.send(packet);
        socket.send(packet);
        try{
          socket.receive(tmp);
          response = true;
        }catch(IOException e){

        }
      }
      
      if(!response){
        socket.setSoTimeout(2000);
        socket.send(packet);
        socket.send(packet);
        socket.send(packet);
        socket.send(packet);
        try{
          socket.receive(tmp);
          response = true;
        }catch(IOException e){

        }
      }

      if(response){
        SipLogger.debug("Got Portmapper response ");
        ByteArrayInputStream bais = new ByteArrayInputStream(tmp.getData());
        DataInputStream dsin = new DataInputStream(bais);
        byte[] nataddr = new byte[4];
        dsin.read(nataddr);
        int natport = dsin.readInt();
        externalHostAddress = InetAddress.getByAddress(nataddr).getHostAddress();

        if(port!=natport){
          SipLogger.debug("NAT uses asymetric port mapping " + localRtpPort +":" + externalRtpPort);
          symetricNat = false;
          return natport;
        }else{
          SipLogger.debug("NAT uses symetric port mapping!");
          symetricNat = true;
          return natport;
        }
      }

    }catch(Exception e){
      SipLogger.error("natCheck inetAddress = " + inetHostAddress + " checkport = " + port, e);
    } finally {
      if (socket != null && !socket.isClosed()) {
        try {
          socket.close();
        } catch (Exception e) {

        }
      }
    }
      
    return port;
  }  
  
  /**
   * Properties.setProperty throws on a null value, so an address that is still null, as after a
   * fallback, is left out.
   */
  public Properties getAddressInfo(){
    Properties p = new Properties();
    if(hostAddress != null)
      p.setProperty("LOCAL ADDRESS",hostAddress);
    if(externalHostAddress != null)
      p.setProperty("EXTERNAL ADDRESS",externalHostAddress);
    // Ports are always included: -1 means no free port was found, and an external 0 means the
    // portmapper never replied.
    p.setProperty("LOCAL SIP PORT",""+localSipPort);
    p.setProperty("EXTERNAL SIP PORT",""+externalSipPort);
    p.setProperty("LOCAL RTP PORT",""+localRtpPort);
    p.setProperty("EXTERNAL RTP PORT",""+externalRtpPort);
    return p;
  }
  
  /**
   * Returns the first port that can be bound on address, starting at start and stepping by step
   * while below start+maxrange, and releases it at once; it returns -1 if every attempt throws
   * SocketException.
   */
  public int getFreePort(InetAddress address,int start, int maxrange, int step){

    DatagramSocket sock = null;
    for(int i = start; i < start+maxrange;i+= step){
      try{
        sock = new DatagramSocket(i,address);
        sock.close();
        sock = null;
        return i;
      }catch(SocketException e){

      } finally {
        if (sock != null && !sock.isClosed()) {
          sock.close();
        }
      }
    }
    return -1;
  }

  public String getHostAddress() {
    return hostAddress;
  }

  public InetAddress getInetHostAddress() {
    return inetHostAddress;
  }

  public int getLocalSipPort() {
    return localSipPort;
  }

  public int getExternalSipPort() {
    return externalSipPort;
  }

  public int getLocalRtpPort() {
    return localRtpPort;
  }

  public int getExternalRtpPort() {
    return externalRtpPort;
  }

  public String getExternalHostAddress() {
    return externalHostAddress;
  }
  
  /**
   * Replaces the address found by the probes; a later natCheck reply overwrites it again.
   */
  public void setExternalHostAddress(String hostAdd) {
    this.externalHostAddress = hostAdd;
  }

  public boolean isSymetricNat() {
    return symetricNat;
  }
  
  
  public static void main(String[] args) {
    // No handler and no configured address, so lookup starts from the hostname and run never calls
    // init.
    SipAddressManager am = new SipAddressManager(null, null,"portmapper.example", 19269);

	new Thread(am).start();
	
  }
}
