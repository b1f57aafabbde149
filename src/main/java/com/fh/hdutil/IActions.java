package com.fh.hdutil;

/**
 * Marker interface of the flight screens that send camera actions (Hisi, HDIJK implement it).
 */
public interface IActions {
}
