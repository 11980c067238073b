/*
 * A Parser subclass that keeps a caller-supplied command parameter list in a public field.
 */
package com.telsano.framespeech.recognize.parser;

import com.telsano.framespeech.recognize.CmdParam;

import java.util.List;

class ParserCmd extends Parser {
	public List<CmdParam>		mCmdParams ;
	public ParserCmd(List<CmdParam> cmdParams) {
		mCmdParams = cmdParams;
	}
}
