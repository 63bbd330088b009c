package com.obdevex.kids.ui.welfare;

import java.io.Serializable;

/**
 * A welfare item as the welfare popup shows it; tflag "1" to "4" picks the popup's layout.
 */
public class WelFareData implements Serializable {
    public String title;
    public String descinfo;
    public String tflag;
    public String htmlurl;
    public String imgurl;
    public String mediaurl;
}
