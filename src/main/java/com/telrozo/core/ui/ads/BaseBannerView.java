package com.telrozo.core.ui.ads;

import android.view.View;

/**
 * An ad slot's view, whatever ad service fills it. The screen adds getView() to its container,
 * sets the placeholder as the container's background and calls loadAd().
 */
public interface BaseBannerView {

    void pause();

    void resume();

    void destroy();

    void loadAd();

    View getView();

    int getPlaceholderResource();

    String getSize();

    String getStyle();
}
