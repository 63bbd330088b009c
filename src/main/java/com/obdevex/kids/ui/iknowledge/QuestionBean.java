package com.obdevex.kids.ui.iknowledge;

/**
 * 一道题：由题库文件名 "[编号][题目][答案][资源名]" 解析而来；资源名是图片（png）、语音（mp3）或 0（无资源）
 */
public class QuestionBean {
    public int questionNumber;
    public String question;
    public String answer;
    public String uri;
}
