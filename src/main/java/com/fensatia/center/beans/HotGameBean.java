package com.fensatia.center.beans;

/**
 * A game of the hot list; it has the same fields as a chosen game.
 */
public class HotGameBean extends HotGameChosenBean {
}
