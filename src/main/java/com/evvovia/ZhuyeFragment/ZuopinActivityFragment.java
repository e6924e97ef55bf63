package com.evvovia.ZhuyeFragment;

import com.evvovia.MyGridLayoutManager;
import com.evvovia.Url;

/**
 * The works tab of ZhuyeActivity and VoVideoZhuyeFragment: the same grid as ZhuyeZuopinFragment,
 * whose scrolling those pages toggle through Url.zhuyeGridLayoutManager.
 */
public class ZuopinActivityFragment extends ZhuyeZuopinFragment {
    @Override
    protected MyGridLayoutManager publish(MyGridLayoutManager grid) {
        return Url.zhuyeGridLayoutManager = grid;
    }
}
