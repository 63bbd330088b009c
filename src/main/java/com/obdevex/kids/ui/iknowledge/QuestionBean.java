package com.obdevex.kids.ui.iknowledge;

/**
 * One question of the bank, read from a file name "[number]question]answer]resource".
 */
public class QuestionBean {
    public int questionNumber;
    public String question;
    public String answer;
    public String uri;
}
