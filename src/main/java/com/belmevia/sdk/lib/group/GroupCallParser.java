/*
 * Parses group-call XML (loaded through the inherited constructor into xmlobj) and collects each
 * VStream element under the GroupCall element into a map keyed by stream SSRC. Missing XML, a
 * missing GroupCall element or any exception during parsing all yield null rather than an empty
 * map.
 */
package com.belmevia.sdk.lib.group;

import com.belmevia.lib.xml.VStat;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.lib.util.XmlUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class GroupCallParser extends VStat{

	public GroupCallParser() {
	}

	public GroupCallParser(String xml) throws ParserConfigurationException,
			SAXException, IOException {
		super(xml);
	}

	public final Map<Long, GroupCallStreamInfo> getVStreams(){
		if(xmlobj == null)
			return null;
		
		try{
			final Element e = XmlUtils.findElement(xmlobj.getXmlobj(), "GroupCall");
			if(e == null)
				return null;
			
			// A TreeMap keeps streams ordered by SSRC, and a later VStream with the same SSRC
			// replaces the earlier one.
			final Map<Long, GroupCallStreamInfo> map = new TreeMap<Long, GroupCallStreamInfo>();
			final NodeList nl = e.getElementsByTagName("VStream");
			for(int i = 0; i < nl.getLength(); i++){
				Node n = nl.item(i);
				// getElementsByTagName returns elements, so this check mainly guards the cast
				// below; entries that GroupCallStreamInfo.parse rejects as null are skipped.
				if(n.getNodeType() == Node.ELEMENT_NODE){
					GroupCallStreamInfo vs = GroupCallStreamInfo.parse((Element) n);
					if(vs != null){
						map.put(vs.ssrc, vs);
					}
				}
			}
			return map;
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	
}
