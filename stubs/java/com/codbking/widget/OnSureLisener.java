// Stand-in for PickTime's OnSureLisener: told the date chosen when the dialog is confirmed.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
