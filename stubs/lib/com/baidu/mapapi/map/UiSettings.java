// Stand-in for the Baidu map SDK (map): gesture switches of the map.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return gesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return gesturesEnabled;
    }
}
