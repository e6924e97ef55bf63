// Stand-in for EasingInterpolator's Ease: the easing curves asked for (ShineButton uses QUART_OUT).
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
