package com.brireno.ui.draggridview;

/**
 * DragGridView 的适配器要实现的接口：拖动中隐藏被拖的格子、交换位置、拖完恢复显示。
 */
public interface DragGridBaseAdapter {

    /** 把 pos 位置的格子显示为空位（正在被拖动） */
    void hideView(int pos);

    /** 拖动结束，恢复显示所有格子 */
    void showHideView();

    /** 被拖的条目从 draggedPos 移到 destPos */
    void swapView(int draggedPos, int destPos);
}
