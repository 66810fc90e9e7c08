// Stand-in for FlycoTabLayout's tab listener (com.flyco.tablayout.listener.OnTabSelectListener).
package com.flyco.tablayout.listener

interface OnTabSelectListener {
    fun onTabSelect(position: Int)
    fun onTabReselect(position: Int)
}
