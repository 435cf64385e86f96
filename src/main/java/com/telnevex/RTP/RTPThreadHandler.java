/*
 * Sends and receives RTP audio over one UDP endpoint, using either a DatagramSocket or a
 * DatagramChannel chosen by a static switch. The switch is read at construction and again on every
 * call. sendPacket puts a 12-byte header in front of a payload and sends it to the receiver, to
 * every audio peer, or twice when the session reports short drop times. run loops receiving
 * datagrams, learns the remote address, runs peer validation, checks headers and hands valid
 * packets to the session. The counters packetsSent and packetsReceived are shared between the
 * sending caller, the receiving thread and a ConnectionStatus thread that reports them once after
 * a delay.
 */
package com.telnevex.RTP;

import com.telnevex.RTP.Packets.RTPPacket;
import com.telnevex.lib.mixer.AudioControl;
import com.telnevex.logger.SipLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.util.Properties;
import java.util.Random;

public class RTPThreadHandler implements Runnable {
    /**
     * Upper bound on one datagram, used for the receive buffers and the OS receive buffer size.
     * For the DatagramSocket path, bytes beyond it are dropped on receipt.
     */
    protected static final int MAX_DATAGRAMSIZE=8192;
    /**
     * Static, so it applies to every instance. The constructor opens only one of the two
     * transports, and later methods pick one by reading this flag again, so it must not change
     * while an instance exists.
     */
    private  static boolean useDatagramChannel=false;
    private InetAddress  receiverAddress=null;
    /**
     * The value -1 means no receiver is known yet, and hasReceiver tests exactly this value.
     */
    private int receiverPort=-1;
    private Random RandomNumGenerator = new Random();
    /**
     * Masking with 0xFF keeps the value in 0..255, so it fits a short and is never negative. It
     * seeds initialTimeStamp.
     */
    public final short RandomOffset= (short)Math.abs(RandomNumGenerator.nextInt()&0xFF);   //Random Timestamp offset
    // RTP packet header
    public final int RTP_PACKET_HEADER_LENGTH = 12;
    /**
     * Changes only when the send path switches, so each switch is logged once. The real
     * single-or-double choice is made anew on each call from the drop time.
     */
    protected int sendMode=0; // 0 -> Single Packet RTP 1 -> Double Packet RTP Mode
    protected int packetsReceived=0;
    protected int packetsSent=0;
    protected long initialTimeStamp=0;
    /**
     * 0x80 sets version 2 with padding, extension and CSRC count all zero. validateRTPPacketHeader
     * expects version 2 in the same top two bits.
     */
    byte[] VPXCC = {(byte)0x80};
    /**
     * The marker bit stays zero, and the low seven bits are refilled with the session payload type
     * on each send.
     */
    byte[] M_PT = new byte[1];
    /**
     * Written as two bytes, so only the low 16 bits reach the wire while the counter itself keeps
     * rising.
     */
    long sequence_number=0;
    long timestamp = 0;
    private int firstSendPackets=0;
    private boolean active=true;
    private Session session;
    private int localPort;
    private DatagramSocket datagramSocket;
    private DatagramChannel datagramChannel;

    /**
     * Opens and binds the local endpoint. On failure the error is only logged and the socket or
     * channel stays null, which sendPacket and isClosed then treat as closed. receiverAddress
     * starts as the local host, and receiverPort stays -1 until setReceiver or the first received
     * datagram sets it.
     */
    RTPThreadHandler(Session session,int localPort,String localAddress) {
        this.initialTimeStamp=RandomOffset;
        this.session=session;
        this.localPort=localPort;
        try {
            receiverAddress=InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
        }
        Random rnd = new Random();
        // The mask gives 0..255 and the next line lifts values under 50, so the start is 50..255;
        // for example, 12 becomes 62.
        sequence_number=Math.abs(rnd.nextInt())&0xff; // Random initial sequence number
        if(sequence_number<50) sequence_number+=50;
        // sendPacket recomputes timestamp from packetsSent, so this value only matters before the
        // first send.
        timestamp=session.CurrentTime() + RandomOffset;  // Random initial timestamp
        Session.outprintln("RTP Session SSRC: " + Long.toHexString(session.SSRC));
        Session.outprintln(" Starting Seq: " + sequence_number);

        try {
            if(!useDatagramChannel) {
                datagramSocket=new DatagramSocket(localPort, InetAddress.getByName(localAddress));
                datagramSocket.setReceiveBufferSize(MAX_DATAGRAMSIZE*1);
            } else {
                SipLogger.debug("Using DatagrammChannel!");
                datagramChannel=DatagramChannel.open();
                datagramChannel.socket().bind(new InetSocketAddress(InetAddress.getByName(localAddress),localPort));
                datagramChannel.socket().setReceiveBufferSize(MAX_DATAGRAMSIZE*1);
            }

        } catch (SocketException e) {
            SipLogger.error("RTPThreadHandler",e);
        } catch (IOException e) {
            SipLogger.error("RTPThreadHandler",e);
        }
    }

    public boolean hasReceiver() {
        return receiverPort!=-1;
    }

    /**
     * The receive loop may later overwrite both values, with the first datagram's source or a
     * validated peer.
     */
    public void setReceiver(InetAddress receiverAddress, int receiverPort) {
        SipLogger.debug("setReceiver : "+receiverAddress.getHostAddress()+" / "+receiverPort);
        this.receiverAddress=receiverAddress;
        this.receiverPort=receiverPort;
        Session.outprintln("Successfully openned local port "+"" + localPort);
    }


    /**
     * Returns 1 after sending and also when it skips because the session is inactive or the
     * transport is closed. It returns 0 only after an exception, once the session has been
     * notified, so 1 does not prove anything was sent.
     */
    public int sendPacket(byte[] data) {

        if( !this.session.isActive()) {
            return 1;
        }

        if(!useDatagramChannel) {
            if(datagramSocket==null || datagramSocket.isClosed()) return 1;
        } else {
            if(datagramChannel==null || !datagramChannel.isOpen()) return 1;
        }

        M_PT[0]=(byte)this.session.getPayloadType();
        // The timestamp grows by 160 per packet, independent of the clock. With initialTimeStamp
        // 100, the third packet (packetsSent 2) carries 420.
        timestamp=packetsSent*160 + initialTimeStamp;
        byte[] ts =  PacketUtils.LongToBytes(timestamp, 4); // Creation of timestamp
        byte[] seq = PacketUtils.LongToBytes(sequence_number, 2);
        byte[] ss =  PacketUtils.LongToBytes(this.session.SSRC, 4);
        // The header order must match what the receive loop parses: byte 0, byte 1, sequence in
        // bytes 2-3, timestamp in 4-7, SSRC in 8-11, then the payload.
        ByteArrayOutputStream baos=new ByteArrayOutputStream(data.length+RTP_PACKET_HEADER_LENGTH);
        byte[] buf;
        try {
            baos.write(VPXCC);
            baos.write(M_PT);
            baos.write(seq);
            baos.write(ts);
            baos.write(ss);
            baos.write(data);
            buf=baos.toByteArray();
            if(firstSendPackets<3) {
                firstSendPackets++;
                SipLogger.debug("RTP Send: Payload Type : "+buf[1]+" / Len : "+buf.length+" / seq : "+sequence_number);
            }
            // The sequence number advances before any send, so a failed send still uses up a
            // number.
            sequence_number++;

            // Peer checking: send to every audio peer
            if(this.session.isCheckPeer()) {
                // Sends one copy to each audio peer, walking the list from last to first.
                // receiverAddress is not used in this branch.
                for (int i=(this.session.getAudioPeers().size()-1);i>=0;i--) {
                    Session.RTPReceiver receiver=(Session.RTPReceiver)this.session.getAudioPeers().get(i);
                    if(!useDatagramChannel) {
                        DatagramPacket p = new DatagramPacket(buf, buf.length, receiver.getAddr(), receiver.getPort());
                        datagramSocket.send(p);
                    } else {
                        ByteBuffer rtpPacket=ByteBuffer.wrap(buf);
                        int numbytes= datagramChannel.send(rtpPacket,new InetSocketAddress(receiver.getAddr(), receiver.getPort()));
                        if(numbytes<buf.length) {
                            SipLogger.error("Error sending Datagramm : "+buf.length +" / "+ numbytes);
                        }
                    }
                }
            } else if(this.session.getAverageDropTime()<500) {
                if(sendMode==0) {
                    SipLogger.debug("Use double packet mode : "+this.session.getAverageDropTime());
                    sendMode=1;
                }
                if(!useDatagramChannel) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length, receiverAddress, receiverPort);
                    datagramSocket.send(p);
                    DatagramPacket p2 = new DatagramPacket(buf, buf.length, receiverAddress, receiverPort);
                    datagramSocket.send(p2);
                } else {
                    ByteBuffer rtpPacket=ByteBuffer.wrap(buf);
                    // A second wrapper is needed because send advances the buffer position;
                    // sending rtpPacket again would send no bytes.
                    ByteBuffer rtpPacket2=ByteBuffer.wrap(buf);
                    int numbytes= datagramChannel.send(rtpPacket, new InetSocketAddress(receiverAddress, receiverPort));
                    if(numbytes<buf.length) {
                        SipLogger.error("1:Error sending Datagramm : "+buf.length +" / "+ numbytes);
                    }
                    numbytes= datagramChannel.send(rtpPacket2,new InetSocketAddress(receiverAddress, receiverPort));
                    if(numbytes<buf.length) {
                        SipLogger.error("2:Error sending Datagramm : "+buf.length +" / "+ numbytes);
                    }
                }
            } else {
                if(sendMode==1) {
                    SipLogger.debug("Use single packet mode : "+this.session.getAverageDropTime());
                    sendMode=0;
                }
                if(!useDatagramChannel) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length, receiverAddress, receiverPort);
                    datagramSocket.send(p);
                } else {
                    ByteBuffer rtpPacket=ByteBuffer.wrap(buf);
                    int numbytes= datagramChannel.send(rtpPacket, new InetSocketAddress(receiverAddress, receiverPort));
                    if(numbytes<buf.length) {
                        SipLogger.error("3:Error sending Datagramm : "+buf.length +" / "+ numbytes);
                    }
                }
            }
            // Counted only when the chosen send path finished without an exception.
            packetsSent++;
            Source mySource = session.getMySource();
            // Updates the session's own source and sender statistics from this packet.
            mySource.ActiveSender = true; // we have just send this packet. So, we are an active sender.
            this.session.tc=session.CurrentTime();
            this.session.TimeOfLastRTPSent = this.session.tc;
            this.session.PacketCount++;
            this.session.OctetCount += data.length;
        } catch (Exception ex) {
            // Any failure, including an IOException from send, reports a connection error. The
            // sequence number has already advanced.
            this.session.notifyConnectionError();
            return 0;
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
        return 1;
    }

    //The RTP packet stream receiver thread execution method.

    @Override
    public void run() {
        startRTPReceiver();
    }

    /**
     * Blocks in receive until the session is inactive or the transport is closed. Closing the
     * socket from another thread raises SocketException, which counts as a normal end when the
     * session is already inactive.
     */
    public void startRTPReceiver() {
        Session.outprintln("RTP Thread started ");
        Session.outprintln("RTP Group: "+receiverAddress+"/"+localPort);
        // packet serves the channel path and packetBuffer the socket path. Both are reused each
        // iteration, so every datagram is copied into its own array before it is handed on.
        ByteBuffer packet=ByteBuffer.allocate(MAX_DATAGRAMSIZE);
        byte[] packetBuffer=new byte[MAX_DATAGRAMSIZE];
        try {
            int firstPacket=0;
            // Peers are searched for during a 15-second window that starts here.
            long peerTimer=System.currentTimeMillis()+15000;
            long lastPeerPacket=0;
            InetAddress peerReceiverAddress=null;
            int peerReceiverPort=0;
            boolean validatePeer=false;
            boolean validateReceiverAddress=false;

            InetAddress peerAddr=null;

            if(this.session.isCheckPeer()) {
                SipLogger.debug("PEER Checking enabled!");
                // Startup PEER Validation
                peerAddr = ((Session.RTPReceiver)this.session.getAudioPeers().get(1)).getAddr();
                SipLogger.debug("PEER Addr : "+peerAddr);
            } else {
                // Without peer checking, the source of the first datagram becomes the send
                // destination.
                validateReceiverAddress=true;
            }

            packetsReceived = 0;
            long bytesReceived=0;
            long dataRateTimer=System.currentTimeMillis();
            // Starts one report that fires 7 seconds from now.
            new Thread(new ConnectionStatus(7)).start();
            DatagramPacket p=null;
            InetSocketAddress addr=null;
            while (this.session.isActive() && !isClosed()) {
                if(!useDatagramChannel) {
                    p = new DatagramPacket(packetBuffer, packetBuffer.length);
                } else {
                    ((Buffer) packet).clear();
                }
                try {
                    if(!useDatagramChannel) {
                        datagramSocket.receive(p);
                        addr=(InetSocketAddress)p.getSocketAddress();
                    } else {
                        addr=(InetSocketAddress)datagramChannel.receive(packet);
                    }
                } catch (ClosedChannelException e) {
                    SipLogger.debug("Channel is closed!");
                    // Returns to the loop test, where isClosed ends the loop.
                    continue;
                }
                packetsReceived+=1;
                if(!useDatagramChannel) {
                    // Adds 8 bytes per datagram for the UDP header on top of the payload length.
                    bytesReceived+= (p.getLength()+8);
                } else {
                    bytesReceived+= (packet.position()+8);
                }
                // Runs at least every 5 seconds. For 80000 bytes over 5 s: 80000/5 = 16000, times
                // 8 = 128000, divided by 1024 gives 125 KBit/s. The integer division truncates
                // before the float conversion.
                if(System.currentTimeMillis()>(dataRateTimer+5000)) {
                    long tme=(System.currentTimeMillis()-dataRateTimer)/1000;
                    float dataRate=(bytesReceived / tme)*8 / 1024;
                    SipLogger.debug("Data Rate : "+dataRate+" KBit/s");
                    this.session.setDataRate(dataRate);
                    bytesReceived=0;
                    dataRateTimer=System.currentTimeMillis();
                }

                // Runs once, on the first datagram from any sender, before its header is checked.
                if(validateReceiverAddress) {
                    receiverAddress=addr.getAddress();
                    receiverPort=addr.getPort();
                    SipLogger.debug("Receiver Address : "+receiverAddress.getHostAddress()+":"+receiverPort);
                    validateReceiverAddress=false;
                }

                // Startup PEER Validation
                if(this.session.isCheckPeer() && peerTimer>System.currentTimeMillis()) {
                    // Within the window, the first packet from peerAddr fixes the peer's port, and
                    // every later one refreshes lastPeerPacket.
                    if(addr.getAddress().equals(peerAddr)) {
                        if(peerReceiverAddress==null) {
                            peerReceiverAddress=addr.getAddress();
                            peerReceiverPort=addr.getPort();
                            System.out.println("Found PEER!");
                            SipLogger.debug("PEER Address : "+receiverAddress.getHostAddress()+":"+receiverPort);
                        }
                        // Get received packet time
                        lastPeerPacket = System.currentTimeMillis();
                    }
                }

                // PEER Timer : no packets received ?
                if (this.session.isCheckPeer() && peerTimer<System.currentTimeMillis()) {
                    // No packet from peer ? -> Switch to Relay Address
                    if(!validatePeer) {
                        // After the window, if no peer packet was seen, checking is switched off
                        // and sends keep going to receiverAddress. Otherwise a second 5-second
                        // phase starts. These checks run only when a datagram arrives, because the
                        // loop blocks in receive.
                        if(peerReceiverAddress==null) {
                            this.session.setCheckPeer(false);
                            SipLogger.debug("No PEER, using relay connection");
                        } else {
                            SipLogger.debug("Validate PEER connection!");
                            validatePeer=true;
                            peerTimer=System.currentTimeMillis()+5000;
                        }
                    } else {
                        // Validate the connection
                        if(System.currentTimeMillis()-lastPeerPacket>1000) {
                            // At the end of the second phase, the peer must have sent within the
                            // last second, or the relay is kept.
                            this.session.setCheckPeer(false);
                            SipLogger.debug("No PEER, using relay connection");
                        } else {
                            SipLogger.debug("Found PEER, terminating relay connection");
                            // Later sendPacket calls now go to the peer. Turning checking off
                            // stops both the per-peer send branch and these checks.
                            receiverAddress=peerReceiverAddress;
                            receiverPort=peerReceiverPort;
                            this.session.setCheckPeer(false);
                        }
                    }
                }

                byte[] buf;
                if(!useDatagramChannel) {
                    buf = new byte[p.getLength()];
                    System.arraycopy(p.getData(), 0, buf, 0, p.getLength());
                } else {
                    // position is the number of bytes receive wrote, and flip makes them readable
                    // by get.
                    buf=new byte[packet.position()];
                    ((Buffer) packet).flip();
                    packet.get(buf);
                }
                if (validateRTPPacketHeader(buf)) {
                    byte pt = buf[1];
                    // The header fields are read big-endian in the same byte positions sendPacket
                    // writes.
                    long seqNo = (((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF));
                    long timeStamp = (((buf[4] & 0xFF) << 24) | ((buf[5] & 0xFF) << 16) | ((buf[6] & 0xFF) << 8) | (buf[7] & 0xFF));
                    long ssrc = (((buf[8] & 0xFF) << 24) | ((buf[9] & 0xFF) << 16) | ((buf[10] & 0xFF) << 8) | (buf[11] & 0xFF));
                    if (firstPacket<3) {
                        firstPacket++;
                        SipLogger.debug("RTP: First Packet : "+buf.length);
                        SipLogger.debug("RTP (");
                        SipLogger.debug("ssrc=0x" + Long.toHexString(ssrc) + "\tts=" + timeStamp + "\tseq=" + seqNo + "\tpt=" + pt);
                        SipLogger.debug("Address : "+addr.getAddress().getHostAddress()+":"+addr.getPort());
                        SipLogger.debug(")");
                    }
                    Session.outprintln("RTP (");
                    Session.outprintln("ssrc=0x" + Long.toHexString(ssrc) + "\tts=" + timeStamp + "\tseq=" + seqNo + "\tpt=" + pt);
                    Session.outprintln(")");
                    RTPPacket rtppkt = new RTPPacket();
                    rtppkt.CSRCCount=0L;
                    rtppkt.SequenceNumber = seqNo;
                    rtppkt.TimeStamp = timeStamp;
                    rtppkt.SSRC = ssrc;
                    // The payload is every byte after the fixed 12. No CSRC list or extension is
                    // skipped, consistent with CSRCCount 0.
                    byte data[] = new byte[buf.length - RTP_PACKET_HEADER_LENGTH];
                    int index = 0;
                    for (int i = 0; i < data.length; i++) {
                        data[i] = buf[index + RTP_PACKET_HEADER_LENGTH];
                        index++;
                    }
                    rtppkt.data=data;
                    // Packets carrying this session's own SSRC are not posted, but they still
                    // update source statistics below.
                    if(ssrc!=this.session.SSRC) {
                        this.session.postAction(rtppkt);
                    }
                    Source rtpSource = this.session.getSource(ssrc);
                    // We got a RTP packet, so it is active.
                    rtpSource.ActiveSender = true;
                    this.session.tc=this.session.CurrentTime();
                    rtpSource.TimeOfLastRTPArrival = this.session.tc;
                    rtpSource.updateSeq(seqNo);
                    // The first packet from a source fixes its base_seq.
                    if (rtpSource.NoOfRTPPacketsRcvd == 0) {
                        rtpSource.base_seq = seqNo;
                    }
                    rtpSource.NoOfRTPPacketsRcvd += 1;
                } else if (buf.length > 1 && (((buf[1] & 0x7f) == 13)||((buf[1] & 0x7f) == 19))) {
                    SipLogger.debug("Got CN Packet!");
                } else {
                    SipLogger.debug("RTP Receiver: Bad RTP Packet received");
                    SipLogger.debug("From : "+addr.getAddress()+"/"+addr.getPort()+"\nLength : "+buf.length+"\n Payload Type : "+(buf.length > 1 ? (buf[1] & 0x7f) : -1)+"\n expected Payload Type : "+this.session.getPayloadType());
                }
            }
        } catch (SocketException se) {
            SipLogger.debug("Incoming RTP Stream Terminated");
            if(session.isActive()) {
                SipLogger.error("startRTPReceiver",se);
                this.session.notifyConnectionError();
            }
        } catch (Exception ex) {
            SipLogger.error("startRTPReceiver",ex);
            session.notifyConnectionError();
        }
    }

    /**
     * A null transport counts as closed, so after a failed bind the receive loop never runs.
     */
    protected boolean isClosed() {
        if(!useDatagramChannel) {
            return datagramSocket==null || datagramSocket.isClosed();
        } else {
            return datagramChannel==null || !datagramChannel.isOpen();
        }
    }


    /**
     * Checks only length, version and payload type. The 0x7F mask ignores the marker bit, so bytes
     * 0x80 0x88 pass when the session payload type is 8.
     */
    public boolean validateRTPPacketHeader(byte[] packet) {
        // RTP packet header is 12 octets long
        if (packet == null || packet.length < RTP_PACKET_HEADER_LENGTH) {
            return false;
        }
        boolean result = true;
        // RTP version must be 2
        boolean versionValid;
        if (((packet[0] & 0xC0) >> 6) ==2) {
            versionValid=true;
        } else {
            versionValid=false;
        }
        // payload type must match the session's payload type
        boolean payloadTypeValid;
        if ((packet[1] & 0x7F) == session.getPayloadType()) {
            payloadTypeValid=true;
        } else {
            payloadTypeValid=false;
        }
        if (!versionValid || !payloadTypeValid) result = false;
        return result;
    }

    /**
     * Sends the string's bytes through sendPacket, ignores its result, waits one second and always
     * returns 1. The log text shows receiverPort.
     */
    public int sendTestPacket(String testString) {
        byte[] AppPkt=testString.getBytes();
        Session.outprintln("Sending RTP Packet from : "+receiverPort);
        sendPacket(AppPkt);
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {/* ignore */}
        return 1;
    }

    /**
     * Clearing active suppresses a pending ConnectionStatus report. Closing the transport makes
     * the blocked receive loop end.
     */
    public void close() {
        SipLogger.debug("RTPThreadHandler:close()");
        active=false;
        if(!useDatagramChannel) {
            if(datagramSocket!=null && !datagramSocket.isClosed()) {
                try {
                    datagramSocket.close();
                } catch (Exception ex) {
                    /** IGNORE */
                }
            }
        } else {
            if(datagramChannel!=null && datagramChannel.isOpen()) {
                try {
                    datagramChannel.close();
                } catch (Exception ex) {
                    /** IGNORE */
                }
            }
        }
    }

    /** Getter for the field 'useDatagramChannel'.
     * @return Returns the useDatagramChannel. */
    public static boolean isUseDatagramChannel() {
        return useDatagramChannel;
    }

    /** Setter for the field 'useDatagramChannel'.
     * @param useDatagramChannel The useDatagramChannel to set. */
    public static void setUseDatagramChannel(boolean useDatagramChannel) {
        RTPThreadHandler.useDatagramChannel = useDatagramChannel;
    }

    /**
     * Reports the connection state once, tmo seconds after start. If the sleep is interrupted, the
     * report simply comes earlier.
     */
    public class ConnectionStatus implements Runnable {
        protected int tmo;
        public ConnectionStatus(int tmo) {
            this.tmo=tmo;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(tmo*1000);
            } catch (InterruptedException e) {
                /* IGNORE */
            }
            if(active) {
                Properties p=new Properties();
                p.setProperty("TYPE","CONNECTIONSTATUS");
                p.setProperty("SENT",""+packetsSent);
                p.setProperty("RECEIVED",""+packetsReceived);
                // CONNECTED needs only one received datagram of any kind, including ones that
                // failed the header check.
                if(packetsReceived>0) {
                    p.setProperty("STATUS","CONNECTED");
                } else {
                    p.setProperty("STATUS","ERROR");
                }
                p.setProperty("AUDIO",new AudioControl().reportAudioDevicesToString());
                // Shows the local host placeholder if no datagram has set the receiver yet.
                p.setProperty("ADDRESS",receiverAddress.getHostAddress());
                p.setProperty("PORT",""+receiverPort);
                p.setProperty("PEERCHECKING",session.isCheckPeer()?"YES":"NO");
                session.notifyConnectionStatusInfo(p);
            }
        }
    }

}
