// Stand-in for BRVAH 2.x (com.chad.library), which Maven Central does not serve: only the members this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
