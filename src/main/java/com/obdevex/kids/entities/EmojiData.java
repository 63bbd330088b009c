package com.obdevex.kids.entities;

import io.github.rockerhieu.emojicon.emoji.People;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * The emojis the chat's emoji grid offers, 20 to a page.
 */
public class EmojiData {
    public static final Emojicon[] DATA = People.DATA;
}
