// Stand-in for PickTime's change listener: told each date the picker moves to.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
