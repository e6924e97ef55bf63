// Stand-in for textUtilsLib's OnEditTextUtilJumpListener: told when "@" or "#" is typed.
package com.shuyu.textutillib.listener;

public interface OnEditTextUtilJumpListener {
    void notifyAt();
    void notifyTopic();
}
