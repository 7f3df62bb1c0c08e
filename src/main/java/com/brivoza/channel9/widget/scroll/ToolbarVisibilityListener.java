/*
 * The callback pair that AdvancedWebView.setToolbarVisibilityListener calls when the scroll
 * direction changes.
 */
package com.brivoza.channel9.widget.scroll;

/**
 * Told when scrolling should hide the toolbar (content scrolled down) or show it again (scrolled
 * back up).
 */
public interface ToolbarVisibilityListener {
    void onHide();

    void onShow();
}
