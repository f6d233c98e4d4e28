/*
 * Mutable holder for an ad response: a status string and a payload whose only field is a list of
 * ad entries, each an image url plus a target made of a type and a value string. It has no error
 * record, so failure can show only through state or a missing payload.
 */
package com.weldemex.otolibs.bean;

import java.util.List;

/**
 * 微课详情页广告（无 BaseMsg 包装），只用第一条
 */
public class AdBean {

    private String state;
    private ContentBean content;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {

        /**
         * List as received; it may be null or empty, so check both before taking the first entry.
         */
        private List<MicroCourseAdBean> microCourseAd;

        public List<MicroCourseAdBean> getMicroCourseAd() {
            return microCourseAd;
        }

        public void setMicroCourseAd(List<MicroCourseAdBean> microCourseAd) {
            this.microCourseAd = microCourseAd;
        }

        public static class MicroCourseAdBean {

            private String url;
            private TargetBean target;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public TargetBean getTarget() {
                return target;
            }

            public void setTarget(TargetBean target) {
                this.target = target;
            }

            /**
             * Pairs a type tag with a value string; nothing here ties the meaning of value to the
             * type.
             */
            public static class TargetBean {

                private String type;
                private String value;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
