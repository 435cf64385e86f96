/*
 * Inspects the Java Sound mixers on the machine, pairs port mixers (which carry volume, mute and
 * select controls) with the data-line mixers that carry the audio, and raises port levels on
 * construction. Mixer names are normalized by getNormalizedMixerName and compared by equality or
 * containment in matchMixer. That comparison drives both the constructor's port-to-line name map
 * and the fallback search in getSourceDataLine and getTargetDataLine. Volume, mute and select act
 * only on open lines, found through getControl either directly or inside a CompoundControl. When
 * the line is closed or the control is missing, getters return zero or false and setters do
 * nothing.
 */
package com.telnevex.lib.mixer;

import com.telnevex.logger.SipLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Instance state is namemap plus the two default-mixer infos. The list and query methods call
 * AudioSystem again on each use instead of caching, while namemap is built once by the
 * constructor.
 */
public class AudioControl {

	// normalized port mixer name -> normalized data line mixer name
	private TreeMap<String, String> namemap=null; 
	/**
	 * Default output and input mixer infos, printed only by the two report methods.
	 * discoverDefaultMixer as written sets neither, so both stay null unless an override assigns
	 * them.
	 */
	protected Mixer.Info sourceDLMixer = null;
	protected Mixer.Info targetDLMixer = null;

    public AudioControl() {

        // Runs before namemap is assigned below, so an overriding discoverDefaultMixer sees
        // namemap still null.
        discoverDefaultMixer();
        namemap=new TreeMap<String, String>();
        TreeSet<String> setport = new TreeSet<String>();
        TreeSet<String> setline = new TreeSet<String>();
        for(Mixer m : getSourceDLPortMixers()){
        	setport.add(getNormalizedMixerName(m.getMixerInfo().getName()));
        }
        for(Mixer m : getTargetDLPortMixers()){
        	setport.add(getNormalizedMixerName(m.getMixerInfo().getName()));
        }
        for(Mixer m : getSourceDLMixers()){
        	setline.add(getNormalizedMixerName(m.getMixerInfo().getName()));
        }
        for(Mixer m : getTargetDLMixers()){
        	setline.add(getNormalizedMixerName(m.getMixerInfo().getName()));
        }
        // A line name also present among the port names maps to itself; otherwise it is mapped
        // from each port name it starts with, and a line name matching no port is left out. Both
        // sets are sorted and a later put for the same port replaces the earlier one, so among
        // several line names starting with one port name the alphabetically last wins. Example:
        // line and port both "intel [hw:0]" give intel [hw:0] -> intel [hw:0].
        for(String key:setline){
        	if(setport.contains(key)){
        		namemap.put(key, key);
        	} else {
        		for(String port:setport){
        			if(key.startsWith(port)){
        				namemap.put(port, key);
        			}
        		}
        	}
        }
        // A fraction of each volume control's range from 0 to 1, not a raw control value; see
        // getVolume.
        setMinLevel((float)0.5);
    }

    /**
     * Empty here; being public and non-final, it can be overridden to fill sourceDLMixer and
     * targetDLMixer.
     */
    public void discoverDefaultMixer() {
    }


    /**
     * Logs at debug level every mixer, then each port and data-line category as the list helpers
     * compute it, then the default mixers when set; no state changes.
     */
    public void reportAudioDevices() {
    	SipLogger.debug("reportAudioDevices()");

    	Mixer.Info[] milist = AudioSystem.getMixerInfo();
    	if(milist!=null){
    		for(int i=0;i<milist.length;i++){
    			SipLogger.debug("All Mixer : "+milist[i].getName());
    		}
    	}
        SipLogger.debug("-------------------------");
    	for(Mixer m : getPortMixers()){
    		SipLogger.debug("Port Mixer : "+m.getMixerInfo().getName());
    	}
    	for(Mixer m : getSourceDLPortMixers()){
    		SipLogger.debug("Source Port Mixer : "+m.getMixerInfo().getName());
    	}
    	for(Mixer m : getTargetDLPortMixers()){
    		SipLogger.debug("Target Port Mixer : "+m.getMixerInfo().getName());
    	}
    	for(Mixer m : getSourceDLMixers()){
    		SipLogger.debug("Source DL Mixer : "+m.getMixerInfo().getName());
    	}
    	for(Mixer m : getTargetDLMixers()){
    		SipLogger.debug("Target DL Mixer : "+m.getMixerInfo().getName());
    	}
        SipLogger.debug("-------------------------");
        if(sourceDLMixer!=null){
        	SipLogger.debug("Default Speaker Mixer : "+sourceDLMixer.getName());
        }
        if(targetDLMixer!=null){
        	SipLogger.debug("Default Microphone Mixer : "+targetDLMixer.getName());
        }
    }

    /**
     * Builds the same listing as reportAudioDevices into a string, adding the selections from
     * getDefaultAudioProperties. That call logs the full device report once more and returns null
     * or properties constructed from three null arguments.
     */
    public String reportAudioDevicesToString() {
    	SipLogger.debug("reportAudioDevicesToString()");
    	String info = "";

    	Mixer.Info[] milist = AudioSystem.getMixerInfo();
    	if(milist!=null){
    		for(int i=0;i<milist.length;i++){
    			info += "All Mixer : "+milist[i].getName()+"\n";
    		}
    	}
    	info += "-------------------------\n";
    	for(Mixer m : getPortMixers()){
    		info += "Port Mixer : "+m.getMixerInfo().getName()+"\n";
    	}
    	for(Mixer m : getSourceDLPortMixers()){
    		info += "Source Port Mixer : "+m.getMixerInfo().getName()+"\n";
    	}
    	for(Mixer m : getTargetDLPortMixers()){
    		info += "Target Port Mixer : "+m.getMixerInfo().getName()+"\n";
    	}
    	info += "-------------------------\n";
    	for(Mixer m : getSourceDLMixers()){
    		info += "Source DL Mixer : "+m.getMixerInfo().getName()+"\n";
    	}
    	for(Mixer m : getTargetDLMixers()){
    		info += "Target DL Mixer : "+m.getMixerInfo().getName()+"\n";
    	}
    	info += "-------------------------\n";
        if(sourceDLMixer!=null){
        	info += "Default Speaker Mixer : "+sourceDLMixer.getName()+"\n";
        }
        if(targetDLMixer!=null){
        	info += "Default Microphone Mixer : "+targetDLMixer.getName()+"\n\n";
        }
        AudioProperties ap = getDefaultAudioProperties();
        if(ap!=null && ap.getSpeakerMixer()!=null){
        	info += "Selected Speaker Mixer : "+ap.getSpeakerMixer().getMixerInfo().getName()+"\n";
        } else {
        	info += "Selected Speaker Mixer : Default Speaker\n";
        }
        if(ap!=null && ap.getMicrophoneMixer()!=null){
        	info += "Selected Microphone Mixer : "+ap.getMicrophoneMixer().getMixerInfo().getName()+"\n";
        } else {
        	info += "Selected Speaker Mixer : Default Microphone\n";
        }
        if(ap!=null && ap.getMicrophoneLine()!=null){
        	info += "Selected Microphone Mixer : "+ap.getMicrophoneLine().getLineInfo().toString()+"\n";
        } else {
        	info += "Selected Speaker Mixer : Default Microphoneline\n";
        }

        return info;
    }


    /**
     * Returns null when no mixer exposes a port. Otherwise it logs the device report and builds
     * AudioProperties from a speaker mixer, microphone mixer and microphone line that are all
     * still null.
     */
    public AudioProperties getDefaultAudioProperties() {
        AudioProperties properties = null;

        SipLogger.debug("getDefaultAudioProperties()");
        if (!hasPortMixer()) {
        	SipLogger.debug("No PortMixer!");
        } else {
        	reportAudioDevices();

        	Mixer selectedSpeakerMixer  = null;
        	Mixer selectedMicrophoneMixer = null;
        	Line      selectedMicrophoneLine  = null;

        	properties = new AudioProperties(selectedSpeakerMixer,
        									 selectedMicrophoneMixer,
        									 selectedMicrophoneLine);
        }
        return properties;
    }

    /**
     * True as soon as any installed mixer lists a Port.Info among its source or target lines; no
     * mixers at all gives false.
     */
    public static boolean hasPortMixer() {
        Mixer.Info[] aMixerInfos = AudioSystem.getMixerInfo();
        for (int i = 0; i < aMixerInfos.length; i++) {
            Mixer mixer = AudioSystem.getMixer(aMixerInfos[i]);
            boolean bSupportsPorts = arePortsSupported(mixer);
            if (bSupportsPorts) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Returns the first line for format f that is not already open, searching m's own source-line
	 * infos first, then every installed mixer whose name matches m's under matchMixer. The second
	 * pass lets a port mixer, which has no data lines, reach its playback mixer; it also revisits
	 * m, since a name matches itself. Returns null when nothing qualifies;
	 * LineUnavailableException from AudioSystem reaches the caller.
	 */
	public static SourceDataLine getSourceDataLine(Mixer m, AudioFormat f) throws LineUnavailableException {
		SourceDataLine sdl;
		Line.Info[] infos = m.getSourceLineInfo();
		for(int i=0; i<infos.length;i++){
			// Only infos whose line class is named SourceDataLine count, so Clip and Port infos
			// are passed over.
			if(infos[i].getLineClass().getSimpleName().equalsIgnoreCase("SourceDataLine")){
				SipLogger.debug("getSourceDataLine using Mixer : "+m.getMixerInfo().getName());
				sdl = AudioSystem.getSourceDataLine(f, m.getMixerInfo());
				// An open line is treated as in use, and the search moves on to the next info or
				// mixer.
				if(!sdl.isOpen()){
					return sdl;
				}
			}
		}
		Mixer.Info[] mInfos = AudioSystem.getMixerInfo();
		for(int i=0;i<mInfos.length;i++){
			if(matchMixer(m.getMixerInfo(), mInfos[i])){
				Mixer mixer = AudioSystem.getMixer(mInfos[i]);
				infos = mixer.getSourceLineInfo();
				for(int j=0; j<infos.length;j++){
					if(infos[j].getLineClass().getSimpleName().equalsIgnoreCase("SourceDataLine")){
						SipLogger.debug("getSourceDataLine using Mixer : "+mixer.getMixerInfo().getName());
						sdl = AudioSystem.getSourceDataLine(f, mixer.getMixerInfo());
						if(!sdl.isOpen()){
							return sdl;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same two-pass search as getSourceDataLine, but it only reports whether a SourceDataLine info
	 * exists, without obtaining a line. getSourceDLPortMixers relies on it to keep port mixers
	 * that reach a playback line.
	 */
	public boolean hasSourceDataLineMixer(Mixer m) {
		int i,j;
		Line.Info[] infos = m.getSourceLineInfo();
		for(i=0; i<infos.length;i++){
			if(infos[i].getLineClass().getSimpleName().equalsIgnoreCase("SourceDataLine")){
				return true;
			}
		}
		Mixer.Info[] mInfos = AudioSystem.getMixerInfo();
		for(i=0;i<mInfos.length;i++){
			if(matchMixer(m.getMixerInfo(), mInfos[i])){
				Mixer mixer = AudioSystem.getMixer(mInfos[i]);
				infos = mixer.getSourceLineInfo();
				for(j=0; j<infos.length;j++){
					if(infos[j].getLineClass().getSimpleName().equalsIgnoreCase("SourceDataLine")){
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Capture counterpart of getSourceDataLine: the first not-yet-open TargetDataLine for format f
	 * from m or from any mixer whose name matches m's, or null.
	 */
	public static TargetDataLine getTargetDataLine(Mixer m, AudioFormat f) throws LineUnavailableException {
		TargetDataLine tdl;
		Line.Info[] infos = m.getTargetLineInfo();
		for(int i=0; i<infos.length;i++){
			if(infos[i].getLineClass().getSimpleName().equalsIgnoreCase("TargetDataLine")){
				SipLogger.debug("getTargetDataLine using Mixer : "+m.getMixerInfo().getName());
				tdl = AudioSystem.getTargetDataLine(f, m.getMixerInfo());
				if(!tdl.isOpen()){
					return tdl;
				}
			}
		}
		Mixer.Info[] mInfos = AudioSystem.getMixerInfo();
		for(int i=0;i<mInfos.length;i++){
			if(matchMixer(m.getMixerInfo(), mInfos[i])){
				Mixer mixer = AudioSystem.getMixer(mInfos[i]);
				infos = mixer.getTargetLineInfo();
				for(int j=0; j<infos.length;j++){
					if(infos[j].getLineClass().getSimpleName().equalsIgnoreCase("TargetDataLine")){
						SipLogger.debug("getTargetDataLine using Mixer : "+mixer.getMixerInfo().getName());
						tdl = AudioSystem.getTargetDataLine(f, mixer.getMixerInfo());
						if(!tdl.isOpen()){
							return tdl;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Capture counterpart of hasSourceDataLineMixer, used by getTargetDLPortMixers.
	 */
	public boolean hasTargetDataLineMixer(Mixer m) {
		int i,j;
		Line.Info[] infos = m.getTargetLineInfo();
		for(i=0; i<infos.length;i++){
			if(infos[i].getLineClass().getSimpleName().equalsIgnoreCase("TargetDataLine")){
				return true;
			}
		}
		Mixer.Info[] mInfos = AudioSystem.getMixerInfo();
		for(i=0;i<mInfos.length;i++){
			if(matchMixer(m.getMixerInfo(), mInfos[i])){
				Mixer mixer = AudioSystem.getMixer(mInfos[i]);
				infos = mixer.getTargetLineInfo();
				for(j=0; j<infos.length;j++){
					if(infos[j].getLineClass().getSimpleName().equalsIgnoreCase("TargetDataLine")){
						return true;
					}
				}
			}
		}
		return false;
	}


    /**
     * Normalized names match when either contains the other, equality included. Example: "Port
     * Intel [hw:0]" and "Intel [plughw:0,0]" both normalize to "intel [hw:0]" and match. A short
     * name such as "intel" matches both by containment, so one name can pair with several mixers.
     */
    protected static boolean matchMixer(Mixer.Info m1, Mixer.Info m2) {
    	String name1 = getNormalizedMixerName(m1.getName());
    	String name2 = getNormalizedMixerName(m2.getName());
    	return name1.equals(name2) ||
    		   name1.indexOf(name2)!=-1 ||
    		   name2.indexOf(name1)!=-1;
    }

	/**
	 * Every installed mixer that lists any port, kept in AudioSystem order.
	 */
	public List<Mixer> getPortMixers(){
        List<Mixer> supportingMixers = new ArrayList<Mixer>();
        Mixer.Info[] aMixerInfos = AudioSystem.getMixerInfo();
        for (int i = 0; i < aMixerInfos.length; i++) {
            Mixer mixer = AudioSystem.getMixer(aMixerInfos[i]);
            boolean bSupportsPorts = arePortsSupported(mixer);
            if (bSupportsPorts) {
            	supportingMixers.add(mixer);
            }
        }
        return supportingMixers;
	}

	/**
	 * Port mixers that hold a TargetDataLine themselves or name-match a mixer that does.
	 */
	public List<Mixer> getTargetDLPortMixers(){
		List<Mixer> supportingMixers = getPortMixers();
        List<Mixer> targetDLPortMixers = new ArrayList<Mixer>();
        for(Mixer m : supportingMixers){
	        if(hasTargetDataLineMixer(m)){
	        	targetDLPortMixers.add(m);
	        }
        }
        return targetDLPortMixers;
	}

	/**
	 * Port mixers that hold a SourceDataLine themselves or name-match a mixer that does.
	 */
	public List<Mixer> getSourceDLPortMixers(){
		List<Mixer> supportingMixers = getPortMixers();
        List<Mixer> sourceDLPortMixers = new ArrayList<Mixer>();
        for(Mixer m : supportingMixers){
        	if(hasSourceDataLineMixer(m)){
        		sourceDLPortMixers.add(m);
        	}
        }
        return sourceDLPortMixers;
	}

    /**
     * Mixers with their own SourceDataLine infos, without name matching; addMixer drops any whose
     * raw name is contained in one already collected.
     */
    public List<Mixer> getSourceDLMixers() {
        List<Mixer> supportingMixers = new ArrayList<Mixer>();
        Mixer.Info[] aMixerInfos = AudioSystem.getMixerInfo();
        for (int i = 0; i < aMixerInfos.length; i++) {
            Mixer mixer = AudioSystem.getMixer(aMixerInfos[i]);
            boolean bSupportsDLs = areSourceDataLinesSupported(mixer);
            if (bSupportsDLs) {
            	addMixer(mixer,supportingMixers);
            }
        }
        return supportingMixers;
    }
    /**
     * Capture counterpart of getSourceDLMixers, filtered by the same addMixer rule.
     */
    public List<Mixer> getTargetDLMixers() {
        List<Mixer> supportingMixers = new ArrayList<Mixer>();
        Mixer.Info[] aMixerInfos = AudioSystem.getMixerInfo();
        for (int i = 0; i < aMixerInfos.length; i++) {
            Mixer mixer = AudioSystem.getMixer(aMixerInfos[i]);
            boolean bSupportsDLs = areTargetDataLinesSupported(mixer);
            if (bSupportsDLs) {
            	addMixer(mixer,supportingMixers);
            }
        }
        return supportingMixers;
    }

    /**
     * Skips m when a listed mixer's raw name contains m's raw name, identical names included. The
     * test is case-sensitive and unnormalized, so list order decides which entry survives.
     * Example: with "Intel [plughw:0,0]" listed, a later "Intel" is dropped, but in the opposite
     * order both are kept.
     */
    protected void addMixer(Mixer m, List<Mixer> list) {
    	for(Mixer mixer : list){
    		if(mixer.getMixerInfo().getName().indexOf(m.getMixerInfo().getName())!=-1){
    			return;
    		}
    	}
    	list.add(m);
    }

    /**
     * True when any source or target line info is a Port.Info; a mixer holding only data lines
     * gives false.
     */
    public static boolean arePortsSupported(Mixer mixer) {
        Line.Info[] infos = mixer.getSourceLineInfo();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i] instanceof Port.Info) {
                return true;
            }
        }
        infos = mixer.getTargetLineInfo();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i] instanceof Port.Info) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the mixer's own source-line infos by class simple name, so ports and clips do
     * not count.
     */
    public static boolean areSourceDataLinesSupported(Mixer mixer) {
        Line.Info[] infos = mixer.getSourceLineInfo();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getLineClass().getSimpleName().equalsIgnoreCase("SourceDataLine")) {
                return true;
            }
        }
        return false;
    }

    public static boolean areTargetDataLinesSupported(Mixer mixer) {
        Line.Info[] infos = mixer.getTargetLineInfo();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getLineClass().getSimpleName().equalsIgnoreCase("TargetDataLine")) {
                return true;
            }
        }
        return false;
    }



    /**
     * Picks an output port of m and returns the line from Mixer.getLine without opening it.
     * Returns null when m has no output port or the line is unavailable.
     */
    public Line getSpeakerLine(Mixer m) {
		SipLogger.debug("getSpeakerLine : "+m.getMixerInfo().getName());
		List<Port.Info> portinfos = getPortInfo(m);
		Port.Info speakerPort=null;
		Port.Info port;

		for(Port.Info it : portinfos){
			port = it;
			// Source ports are inputs such as the microphone, so only non-source ports are
			// candidates.
			if(port.isSource()) continue;
			// Priority: the first output port is the fallback, a later port whose name contains
			// speaker replaces it, and a port matching Port.Info.SPEAKER wins and ends the loop.
			// Example: Headphone then Line Out gives Headphone; Headphone, Speaker Out, then
			// SPEAKER gives SPEAKER.
			if(speakerPort==null) speakerPort = port;
			if(port.getName().toLowerCase().indexOf("speaker")!=-1){
				speakerPort = port;
			}
			if(port.matches(Port.Info.SPEAKER)){
				speakerPort = port;
				break;
			}
		}
		if(speakerPort!=null){
			try {
				Line line = m.getLine(speakerPort);
				SipLogger.debug("Line : "+
								line.getLineInfo().toString()+
								" / "+
								line.getLineInfo().getLineClass() );
				return line;
			} catch (LineUnavailableException e) {
				SipLogger.error("getLine", e);
			}
		}
		return null;
    }

	/**
	 * Input-side counterpart of getSpeakerLine: the first source port is the fallback, and a port
	 * matching Port.Info.MICROPHONE replaces it and stops the search. There is no name-substring
	 * step here.
	 */
	public Line getMicrophoneLine(Mixer m) {
		SipLogger.debug("getMicrophoneLine()");
		List<Port.Info> portinfos = getPortInfo(m);
		Port.Info micPort=null;
		Port.Info port;

		for(Port.Info it : portinfos){
			port = it;
			if(!port.isSource()) continue;
			if(micPort==null) micPort = port;
			if(port.matches(Port.Info.MICROPHONE)){
				micPort = port;
				break;
			}
		}
		if(micPort!=null){
			try {
				Line line = m.getLine(micPort);
				SipLogger.debug("Line : "+
								line.getLineInfo().toString()+
								" / "+
								line.getLineInfo().getLineClass() );
				return line;
			} catch (LineUnavailableException e) {
				SipLogger.error("getLine", e);
			}
		}
		return null;
    }

    /**
     * For each port mixer, first the speaker and then the microphone port line is opened if
     * needed. It is raised to vol when below it, unmuted, and closed again only when this method
     * opened it. Levels already above vol are left unchanged.
     */
    public void setMinLevel(float vol){

    	for(Mixer m : getPortMixers()){
    		boolean wasOpen;
    		Line l = getSpeakerLine(m);
    		if(l!=null){
    			// Recorded so that a line already opened elsewhere is left open afterward.
    			wasOpen = l.isOpen();
    			// An exception abandons the remaining steps for this line without logging, and the
    			// loop goes on with the next line or mixer.
    			try {
    				if(!l.isOpen()) l.open();
    				float level = getVolume(l);
    				if(level<vol) setVolume(l,vol);
    				if(getMute(l)) setMute(l,false);

    				if(!wasOpen) l.close();
    			} catch (Exception e) {
    			}
    		}
    		l = getMicrophoneLine(m);
    		if(l!=null){
    			wasOpen = l.isOpen();
    			try {
    				if(!l.isOpen()) l.open();
    				float level = getVolume(l);
    				if(level<vol) setVolume(l,vol);
    				if(getMute(l)) setMute(l,false);
    				// Only logged: setSelected is not called, so an unselected microphone stays
    				// unselected.
    				if(!getSelected(l)){
    					SipLogger.debug("The Microphone Line is not selected!");
    				}

    				if(!wasOpen) l.close();
    			} catch (Exception e) {
    			}
    		}
    	}
    }

	/**
	 * Source ports first, then target ports, each in the mixer's own order; data-line infos are
	 * left out.
	 */
	public List<Port.Info> getPortInfo(Mixer mixer) {
		List<Port.Info> portInfoList = new ArrayList<Port.Info>();
		Line.Info[] infos = mixer.getSourceLineInfo();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i] instanceof Port.Info) {
				portInfoList.add((Port.Info) infos[i]);
			}
		}
		infos = mixer.getTargetLineInfo();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i] instanceof Port.Info) {
				portInfoList.add((Port.Info) infos[i]);
			}
		}
		return portInfoList;
	}

    /**
     * Maps the control value linearly onto 0 to 1 as (value - min) / (max - min). Example: min
     * -80, max 6, value -37 gives 43/86 = 0.5. Returns 0 for a null or closed line, for a line
     * without a volume control, or after any exception. So 0 alone does not show that the level is
     * zero.
     */
    public float getVolume(Line line){
    	if(line!=null){
    		try {
        		if(!line.isOpen()){
        			SipLogger.debug("Line is closed!");
        			return 0;
        		}

        		FloatControl cVolume = (FloatControl)getControl(line, FloatControl.Type.VOLUME);
        		if(cVolume==null){
        			SipLogger.debug("No Volume Control supported : "+line.getLineInfo().getLineClass());
        			return 0;
        		}
        		float range  = cVolume.getMaximum() - cVolume.getMinimum();
        		float volume = (cVolume.getValue() - cVolume.getMinimum())/range;

        		SipLogger.debug("Value : "+cVolume.getValue());
        		SipLogger.debug("Volume : "+volume);
        		SipLogger.debug("Min Value : "+cVolume.getMinimum());
        		SipLogger.debug("Max Value : "+cVolume.getMaximum());
        		return volume;
    		} catch (Exception e) {
				SipLogger.error("getVolume", e);
    		}
    	}
    	return 0;
    }

	/**
	 * Needs an open line and returns null otherwise. A directly supported type comes from
	 * line.getControl. Failing that, only the first CompoundControl among the line's controls is
	 * searched for a member of equal type, and null is returned when none matches.
	 */
	protected Control getControl(Line line, Control.Type ctype) {
		Control control = null;
		if(line!=null){
    		if(!line.isOpen()){
    			SipLogger.debug("Line is closed!");
    		} else {
        		if (line.isControlSupported(ctype)) {
            		SipLogger.debug("Volume is supported : "+line.getLineInfo().getLineClass());
            		control = line.getControl(ctype);
            	} else {
            		Control[] clist = line.getControls();
            		if(clist==null) return control;
                	CompoundControl cc = null;
            		for(int i=0;i<clist.length;i++){
            			SipLogger.debug("Control : "+clist[i]);
            			if(clist[i] instanceof CompoundControl){
            				cc = (CompoundControl)clist[i];
            				break;
            			}
            		}
            		if(cc==null) return control;
            		clist = cc.getMemberControls();
            		if(clist==null) return control;
            		for(int i=0;i<clist.length;i++){
            			SipLogger.debug("Control : "+clist[i]+" / "+clist[i].getType()+" / "+clist[i].getType().getClass().getName());
            			if(clist[i].getType().equals(ctype)) return clist[i];
            		}
            	}
    		}
    	}
		return control;
	}

	/**
	 * Name-based lookup for controls without a Java Sound type constant, such as Select. A
	 * top-level control whose type's toString equals ctype, ignoring case, is returned first.
	 * Otherwise the members of the last CompoundControl seen are searched the same way.
	 */
	protected Control getControl(Line line, String ctype) {
		Control control = null;
		if(line!=null){
    		if(!line.isOpen()){
    			SipLogger.debug("Line is closed!");
    		} else {
        		Control[] clist = line.getControls();
        		if(clist==null) return control;
            	CompoundControl cc = null;
        		for(int i=0;i<clist.length;i++){
        			SipLogger.debug("Control : "+clist[i]);
        			if(clist[i] instanceof CompoundControl){
        				cc = (CompoundControl)clist[i];
        			}
        			if(clist[i].getType().toString().equalsIgnoreCase(ctype)) return clist[i];
        		}
        		if(cc==null) return control;
        		clist = cc.getMemberControls();
        		if(clist==null) return control;
        		for(int i=0;i<clist.length;i++){
        			SipLogger.debug("Control : "+clist[i]+" / "+clist[i].getType()+" / "+clist[i].getType().getClass().getName());
        			if(clist[i].getType().toString().equalsIgnoreCase(ctype)) return clist[i];
        		}
    		}
		}
		return control;
	}

    /**
     * Inverse of getVolume: the fraction maps to min + (max - min) * volume. Example: 0.5 on a -80
     * to 6 range sets -37. A fraction outside 0 to 1 yields a value outside the range, and the
     * exception FloatControl.setValue then throws is caught and logged.
     */
    void setVolume(Line line, float volume){
    	if(line!=null){
    		try {
        		if(!line.isOpen()){
        			SipLogger.debug("Line is closed!");
        		} else {
        			FloatControl cVolume = (FloatControl)getControl(line, FloatControl.Type.VOLUME);
        			if(cVolume==null)
        				SipLogger.debug("No Volume Control supported : "+line.getLineInfo().getLineClass());
            		else {
            			float range  = cVolume.getMaximum() - cVolume.getMinimum();
                		float lineVolume = cVolume.getMinimum() + range*volume;
                		if(cVolume!=null) cVolume.setValue(lineVolume);
            		}
        		}
    		} catch (Exception e) {
				SipLogger.error("setVolume", e);
    		}
    	}
    }

    /**
     * False for a null or closed line, a line without a mute control, or after any exception,
     * including a failed cast to BooleanControl.
     */
    public boolean getMute(Line line){
    	boolean result = false;
    	if(line!=null){
    		try {
        		if(!line.isOpen()){
        			SipLogger.debug("Line is closed!");
        		} else {
        			BooleanControl cMute = (BooleanControl)getControl(line, BooleanControl.Type.MUTE);
        			if(cMute!=null){
        				SipLogger.debug("getMute : "+cMute.getValue());
        				result = cMute.getValue();
        			}
        		}
    		} catch (Exception e) {
    			SipLogger.error("getMute", e);
    		}
    	}
    	return result;
    }

   	/**
   	 * Changes nothing unless the line is open and exposes a mute control.
   	 */
   	public void setMute(Line line, boolean mute){
    	if(line!=null){
    		try {
        		if(!line.isOpen()){
        			SipLogger.debug("Line is closed!");
        		} else {
        			BooleanControl cMute = (BooleanControl)getControl(line, BooleanControl.Type.MUTE);
        			if(cMute!=null) cMute.setValue(mute);
        		}
    		} catch (Exception e) {
    			SipLogger.error("setMute", e);
    		}
    	}
    }

   	/**
   	 * Uses the name-based getControl because BooleanControl.Type defines no select constant.
   	 * Nothing happens when the line is closed or has no such control.
   	 */
   	public void setSelected(Line line, boolean select){
    	if(line!=null){
    		try {
        		if(!line.isOpen()){
        			SipLogger.debug("Line is closed!");
        		} else {
        			BooleanControl cSelect = (BooleanControl)getControl(line, "Select");
        			if(cSelect!=null){
        				SipLogger.debug("setSelected : "+select);
        				cSelect.setValue(select);
        			}
        		}
    		} catch (Exception e) {
    			SipLogger.error("setSelected", e);
    		}
    	}
    }

   	/**
   	 * False when the line is null, closed, has no Select control or throws, so false does not tell
   	 * unselected from unsupported.
   	 */
   	public boolean getSelected(Line line){
    	boolean result = false;
    	if(line==null) return result;
   		try {
    		if(!line.isOpen()){
    			SipLogger.debug("Line is closed!");
    		} else {
    			BooleanControl cSelect = (BooleanControl)getControl(line, "Select");
    			if(cSelect!=null){
    				SipLogger.debug("getSelected : "+cSelect.getValue());
    				result = cSelect.getValue();
    			} else {
    				SipLogger.debug("getSelected : control not available");
    			}
    		}
   		} catch (Exception e) {
   			SipLogger.error("getSelected", e);
   		}
    	return result;
    }

   	/**
   	 * Looks up the port's normalized name in namemap; null when the constructor found no data-line
   	 * name for it.
   	 */
   	public String getLineMixerbyPortMixer(Mixer port){
   		return namemap.get(getNormalizedMixerName(port.getMixerInfo().getName()));
   	}

   	/**
   	 * Returns the first mixer in the list whose normalized name equals the port's mapped line
   	 * name, ignoring case. With no mapping, portmixer is null, equalsIgnoreCase(null) is false for
   	 * every mixer, and null is returned.
   	 */
   	public Mixer getLineMixerbyPortMixer(Mixer port, List<Mixer> mixer){
   		String portmixer =namemap.get(getNormalizedMixerName(port.getMixerInfo().getName()));
   		Mixer line= null;
   		for(Mixer m:mixer){
   			String linemixer=getNormalizedMixerName(m.getMixerInfo().getName());
   			if(linemixer.equalsIgnoreCase(portmixer)){
   				line=m;
   				break;
   			}
   		}
   		return line;
   	}

	/**
	 * Lowercases, removes every "port " and turns plughw: into hw:. The last replaceAll takes a
	 * regular expression in which the dot matches any one character, so a comma, one character and
	 * a closing bracket collapse to the bracket. Example: "Intel [plughw:0,0]" becomes "intel
	 * [hw:0]", the same as "Port Intel [hw:0]", while ",10]" has two characters and stays. A null
	 * name throws NullPointerException.
	 */
	public static String getNormalizedMixerName(String mname) {
		return mname.toLowerCase()
					.replaceAll("port ", "")
					.replaceAll("plughw:", "hw:")
					.replaceAll(",.]", "]");
	}

	/**
	 * Prints two sample normalizations, both "intel [hw:0]". It then constructs an AudioControl,
	 * which also applies setMinLevel to the real devices, and prints the report.
	 */
	public static void main(String[] args) {

		System.out.println("Mixer : "+getNormalizedMixerName("Intel [plughw:0,0]"));
		System.out.println("Mixer : "+getNormalizedMixerName("Port Intel [hw:0]"));

		AudioControl ac = new AudioControl();
		System.out.println("Devices : \n"+ac.reportAudioDevicesToString());
	}

}
