/*
 * Holds one voice command: its id, its title, its regular expression source and the Pattern
 * compiled from that source.
 */
package com.telsano.framespeech.recognize;

import java.util.regex.Pattern;

/**
 * 一个命令
 */

public class CmdParam {
    public int cmdId;//命令ID
    public String title;  //命令标题
    public String regularContent; //命令的正则表达式
    public Pattern pattern;//此命令的正则表达式


    public CmdParam(int id,String content,String title)
    {
        cmdId=id;
        regularContent=content;
        // Compiled eagerly, so an invalid expression throws PatternSyntaxException from the
        // constructor.
        pattern  = Pattern.compile(content);//命令的正则表达式
        this.title=title;
    }
    public int getCmdId() {
        return cmdId;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public String getRegularContent() {
        return regularContent;
    }
    public String getTitle() {
        return title;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setRegularContent(String regularContent) {
        this.regularContent = regularContent;
        // Recompiling here keeps pattern in step with regularContent; assigning the public fields
        // directly does not recompile.
        this.pattern  = Pattern.compile(regularContent);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
