/*
 * Maps an AdSpace XML element whose attributes are all optional: a name, type, handler, event and
 * refresh rates, and two display flags. AffiliateApp.getAdSpace finds a space by comparing its
 * name with AdSpaceId.getSpaceName, so the Name attribute must match that string exactly.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AdSpace", strict = false)
public class AdSpace {
    @Attribute(name = "Name", required = false)
    private String _name;

    /**
     * When the EventRate or RefreshRate attribute is absent, the field keeps the Java default of
     * 0.
     */
    @Attribute(name = "EventRate", required = false)
    private int _eventRate;

    @Attribute(name = "Handler", required = false)
    private String _handler;

    @Attribute(name = "RefreshRate", required = false)
    private int _refreshRate;

    /**
     * Both display flags stay false when their attributes are absent.
     */
    @Attribute(name = "Show", required = false)
    private boolean _show;

    @Attribute(name = "ShowOnFirstEvent", required = false)
    private boolean _showFristEvent;

    @Attribute(name = "Type", required = false)
    private String _type;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public int getEventRate() {
        return _eventRate;
    }

    public void setEventRate(int eventRate) {
        this._eventRate = eventRate;
    }

    public String getHandler() {
        return _handler;
    }

    public void setHandler(String handler) {
        this._handler = handler;
    }

    public int getRefreshRate() {
        return _refreshRate;
    }

    public void setRefreshRate(int refreshRate) {
        this._refreshRate = refreshRate;
    }

    public boolean isShow() {
        return _show;
    }

    public void setShow(boolean show) {
        this._show = show;
    }

    public boolean isShowFristEvent() {
        return _showFristEvent;
    }

    public void setShowFristEvent(boolean showFristEvent) {
        this._showFristEvent = showFristEvent;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

}
