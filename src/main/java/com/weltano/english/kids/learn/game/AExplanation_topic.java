package com.weltano.english.kids.learn.game;

/**
 * The explanation screen for the adjective, adverb, modal verb and question topics: the same
 * screen as AverbTenses, with the rows of its type.
 */
public class AExplanation_topic extends AverbTenses {
}
