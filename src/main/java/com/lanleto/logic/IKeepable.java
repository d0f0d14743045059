package com.lanleto.logic;

/**
 * The interface Keepable.
 */
public interface IKeepable {
}
