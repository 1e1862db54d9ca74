/*
 * Callback that receives a link the user typed and the paste dialog accepted.
 */
package com.galvifen.neonvideodownloader.explore;

public interface OnLinkAddedListener {
    void onLinkAdded(String url);
}
