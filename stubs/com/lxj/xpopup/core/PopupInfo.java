// Stand-in for the XPopup library's popup options (com.lxj.xpopup.core.PopupInfo): the two
// options the app sets through XPopup.Builder.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDismissOnTouchOutside = true;
    public int maxWidth = 0;
}
