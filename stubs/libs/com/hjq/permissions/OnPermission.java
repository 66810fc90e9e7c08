// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve: only the members this app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
