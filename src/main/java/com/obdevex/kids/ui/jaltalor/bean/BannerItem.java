package com.obdevex.kids.ui.jaltalor.bean;

/**
 * A banner above a channel's news list (the list keeps none; it is only cleared).
 */
public class BannerItem {
}
