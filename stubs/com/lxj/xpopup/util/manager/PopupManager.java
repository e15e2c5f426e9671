// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): keeps the popups that
// are open; a popup enters when it shows and leaves when it is dismissed or removed.
package com.lxj.xpopup.util.manager;

import com.lxj.xpopup.core.PopupView;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    private final List<PopupView> popups = new ArrayList<>();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public void addPopup(PopupView popup) {
        if (!popups.contains(popup)) {
            popups.add(popup);
        }
    }

    public void removePopup(PopupView popup) {
        popups.remove(popup);
    }
}
