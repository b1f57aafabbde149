// Stand-in for the PanoMode constants of the panorama/VR player library (com.martin.ads.vrlib):
// only the two display modes the app sets on its own renderer.
package com.martin.ads.vrlib.constant;

public enum PanoMode {
    SINGLE_SCREEN,
    DUAL_SCREEN
}
