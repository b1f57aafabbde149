package com.fh.util;

/**
 * Marker interface of the screens that send actions to the drone (MainActivity implements it).
 */
public interface IActions {
}
