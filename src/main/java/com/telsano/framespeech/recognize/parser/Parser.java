/*
 * Parser reports a speech action's mIsOk flag as the parse result, without reading the command
 * parameter list.
 */
package com.telsano.framespeech.recognize.parser;

import com.telsano.framespeech.recognize.CmdParam;
import com.telsano.framespeech.recognize.action.SpeechAction;

import java.util.List;

public class Parser {
	public static boolean parse(SpeechAction action, List<CmdParam> cmdParams) {
		return action.mIsOk;
	}
}
