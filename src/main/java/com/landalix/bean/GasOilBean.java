package com.landalix.bean;

import com.http.IBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 油号：默认油号与按油类分组的油号
 */
public class GasOilBean implements IBaseModel {
    public String def_oil_no;
    public String def_oil_name;
    public List<OilOnListBean> oil_on_list = new ArrayList<>();
}
