package com.telnevex.sip;

import com.telnevex.rtpv2.RTPSession;

import java.util.LinkedList;

/**
 * Class to play tones for a defined Interval and automatically stop playing !
 * @nowarn
 */
public class ToneEventTimer implements Runnable 
{
	/** Indicates wether this thread is running and tone is playing right now */
    protected boolean active = true;
    
    /** The session which sends the additional RTP Events */
    protected RTPSession session;
    
    /** The Tone to send */
    protected int tone;
    
    /** Duration of the Tone */
    protected long timer;
    
    /**
     * Constructor
     * @param s
     * @param t
     * @param time
     */
    public ToneEventTimer(RTPSession s,int t,long time)
    {
        session = s;
        tone = t;
        timer = time;
        eventList = new LinkedList<Integer>();
    }
    
	/** List of subsequent tones to be send. If the thread receives more than one tone for sending - all tones are added to this list */
	protected LinkedList<Integer> eventList;

	
	/**
	 * Adds an tone event to the list of subsequnt tones to be send.
	 * @param tone The tone to be send.
	 */
	public void addEvent(int tone) {
		synchronized (this.eventList) {
					this.eventList.addLast(Integer.valueOf(tone));
		}
	}

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() 
    {
    	boolean playTones = false;
		do {
	        // The first tone is the one given to the constructor; queued tones follow only after
	        // it has ended.
	        session.startToneEvent(tone);
	        // An interrupt only shortens the current tone; the loop still ends it and continues
	        // with the queue.
	        try { Thread.sleep(timer); } catch (InterruptedException e) { }
	        session.endToneEvent();
	        
	        /// remove the first entry
	        playTones = false;
	        // Tones added while the last one is ending are still picked up here, since the queue
	        // is checked under the same lock addEvent uses.
	        synchronized (this.eventList) {
				if (!this.eventList.isEmpty()) {
					Integer t = this.eventList.removeFirst();
					tone = t.intValue();
					playTones = true;
				}
			}
		} while(playTones);
		
        // Cleared only after the queue is empty, so isActive stays true across a whole run of
        // queued tones.
        active = false;
    }
    
    public boolean isActive()
    {
        return active;
    }
}
