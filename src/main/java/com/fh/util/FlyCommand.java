package com.fh.util;

/**
 * Marker interface of the flight-command screen (MainActivity implements it).
 */
public interface FlyCommand {
}
