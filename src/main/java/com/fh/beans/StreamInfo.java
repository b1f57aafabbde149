package com.fh.beans;

/** A frame of the camera stream (the element type of the HD screen's unused bitmap queue). */
public class StreamInfo {
}
