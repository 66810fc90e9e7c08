/*
 * Wraps a LayoutBean with a row type, so a multi-type list adapter can choose the row layout
 * through getItemType.
 */
package com.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 由服务端布局模块组成的列表的一行：行类型与其模块
 */
public class LayoutMultipleItem implements MultiItemEntity {
    /**
     * The values run 1 to 20 in step with their names; for example, TYPE_SEVEN is 7.
     */
    public static final int TYPE_ONE = 1, TYPE_TWO = 2, TYPE_THREE = 3, TYPE_FOUR = 4, TYPE_FIVE = 5, TYPE_SIX = 6,
            TYPE_SEVEN = 7, TYPE_EIGHT = 8, TYPE_NINE = 9, TYPE_TEN = 10, TYPE_ELEVEN = 11, TYPE_TWELVE = 12,
            TYPE_THIRTEEN = 13, TYPE_FOURTEEN = 14, TYPE_FIFTEEN = 15, TYPE_SIXTEEN = 16, TYPE_SEVENTEEN = 17,
            TYPE_EIGHTEEN = 18, TYPE_NINETEEN = 19, TYPE_TWENTY = 20;

    private final int itemType;
    public final LayoutBean bean;

    /**
     * itemType is not checked against these constants, so any int is accepted and returned
     * unchanged.
     */
    public LayoutMultipleItem(int itemType, LayoutBean bean) {
        this.itemType = itemType;
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
