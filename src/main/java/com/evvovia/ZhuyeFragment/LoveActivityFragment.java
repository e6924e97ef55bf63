package com.evvovia.ZhuyeFragment;

/**
 * The liked-videos tab of ZhuyeActivity and VoVideoZhuyeFragment, the same grid as
 * ZhuyeLoveFragment.
 */
public class LoveActivityFragment extends ZhuyeLoveFragment {
}
