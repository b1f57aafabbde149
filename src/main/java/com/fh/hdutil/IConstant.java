package com.fh.hdutil;

/**
 * Marker interface shared by the application and the screens that talk to the camera modules.
 */
public interface IConstant {
}
