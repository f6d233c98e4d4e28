/*
 * Maps the area list into groups: data holds DataBean groups, each with an index key and a list of
 * ListBean entries pairing an area name with its areaCode.
 */
package com.weldemex.loginlib.bean;

import java.util.List;

/**
 * 国家/地区列表（assets/areaList.json），按首字母分组
 */
public class Country {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String index;
        /**
         * Null until set, like data above, so a missing list and an empty one need separate
         * checks.
         */
        private List<ListBean> list;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String area;
            /**
             * Kept as text rather than a number, so the code is passed on exactly as given.
             */
            private String areaCode;

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }
        }
    }
}
