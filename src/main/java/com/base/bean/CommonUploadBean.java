/*
 * The fields have only getters, so they can be filled only by reflection-based parsing. errcode
 * and errmsg carry the response status.
 */
package com.base.bean;

/**
 * 上传文件的返回：data.img_url 为上传后的图片地址
 */
public class CommonUploadBean {
    private int errcode;
    private String errmsg;
    private DataBean data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }
    }
}
