/*
 * Declares the callbacks a listener implements to receive SIP events: status changes, incoming
 * calls and messages, connection and hang-up of a line, message responses, group calls, presence
 * lists and other events. Most callbacks receive the SipHandler involved, and the call callbacks
 * also receive the line.
 */
package com.telnevex.sip;

import java.util.LinkedList;
import java.util.Properties;

public interface SipListener {
  void notifyStatusChange(int state,Properties message);
  void ringing(SipHandler handler);
  void message(SipHandler handler,String from,String to,String subject,String p2Id,String content,String contentType, String p2Action,String p2MsgType);
  void connected(SipHandler handler, SipHandler.Line line, boolean caller);
  void connectionFailed(SipHandler handler, SipHandler.Line line, int cause);
  void statusMessage(SipHandler handler, String message);
  void hungUp(SipHandler handler, SipHandler.Line line, boolean forced);
  void messageResponse(SipHandler sipHandler, String messageId, int status);
  void groupCall(String caller, String callId, LinkedList<String> addresses, boolean acceptCall);
  void readreport(String form, int readStatus);
  void onEvent(int event, String in);
  void presence(LinkedList<String> list);
  void ring(SipHandler sipHandler, SipHandler.Line line, String myNumber, String from);
  void onSCEvent(String event, String key, String value);
}
