// Stand-in for the NIM UI kit (com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase): messages shown as a thumbnail; the thumbnail size.
package com.netease.nim.uikit.session.viewholder;

import android.content.res.Resources;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    /** The longest thumbnail edge in pixels: 165/320 of the screen's width. */
    public static int getImageMaxEdge() {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return (int) (165.0 / 320.0 * screenWidth);
    }
}
