/*
 * Holds a group call request: a group id, member ids and whether it is a video call. Members are
 * kept in a TreeSet, so duplicates collapse and iteration follows natural string order; calls sort
 * by group id.
 */
package com.belmevia.sdk.pub.common;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SCGroupCall  implements Comparable<SCGroupCall>{
    private boolean _isVideoCall;
    private Set<String> _members;
    private String _groupId;

    public SCGroupCall(String groupId, List<String> members, boolean isVideoCall){
        this._groupId       = groupId;
        this._members       = new TreeSet<String>(members);
        this._isVideoCall   = isVideoCall;
    }

    public String getGroupId() {
        return _groupId;
    }

    public void setGroupId(String groupId) {
        this._groupId = groupId;
    }

    public Set<String> getMembers() {
        return _members;
    }

    public void setMembers(List<String> members) {
        this._members = new TreeSet<String>(members);
    }

    public boolean isVideoCall() {
        return _isVideoCall;
    }

    public void setVideoCall(boolean isVideoCall) {
        this._isVideoCall = isVideoCall;
    }

    @Override
    public String toString() {
        return "SCGroupCall [_isVideoCall=" + _isVideoCall + ", groupId="
                + _groupId + ", members=" + (_members != null ? Arrays.toString(_members.toArray()) : "null") + "]";
    }

    @Override
    public int compareTo(SCGroupCall another) {
        // A null argument returns 1, placing null first; otherwise plain string order of group
        // ids, ignoring members and call type.
        return another == null ? 1 : this._groupId.compareTo(another.getGroupId());
    }
}
