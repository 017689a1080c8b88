package com.weltano.english.kids.learn.game;

/**
 * The explanation screen for active_passive, direct_indirect and conditional: the same screen as
 * AverbTenses, with the rows of its type.
 */
public class ALearn extends AverbTenses {
}
