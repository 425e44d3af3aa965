/*
 * String constants for the Survey, GameMail and Discuss entry values.
 */
package com.ixriza.sdk.support.form;

public class FormConstants {
	public static final String ENTRY_SURVEY = "Survey";
	public static final String ENTRY_GAME_MAIL = "GameMail";
	public static final String ENTRY_DISCUSS = "Discuss";
}
