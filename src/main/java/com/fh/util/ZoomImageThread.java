package com.fh.util;

/** The type of the HD flight screen's field mZoomImageThread, which nothing starts. */
public class ZoomImageThread extends Thread {
}
