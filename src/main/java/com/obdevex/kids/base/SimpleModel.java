package com.obdevex.kids.base;

/**
 * Base of the screens' models.
 */
public class SimpleModel implements Model {
}
