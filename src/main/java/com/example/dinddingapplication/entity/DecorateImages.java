/*
 * Read-only response model whose data holds six separate image lists, kg, sd, nm, yq, jg and sj.
 * Every list item has only a path. Each list has its own item class of the same shape, so items
 * from different lists are not interchangeable even though they read the same way.
 */
package com.example.dinddingapplication.entity;

import java.util.List;

public class DecorateImages {
    private String retcode;
    private String retinfo;
    private DataBean data;

    public String getRetcode() {
        return retcode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Groups the six path lists; each getter returns its list directly, with no copy or default.
     */
    public static class DataBean {
        private List<KgBean> kg;
        private List<SdBean> sd;
        private List<NmBean> nm;
        private List<YqBean> yq;
        private List<JgBean> jg;
        private List<SjBean> sj;

        public List<KgBean> getKg() {
            return kg;
        }

        public List<SdBean> getSd() {
            return sd;
        }

        public List<NmBean> getNm() {
            return nm;
        }

        public List<YqBean> getYq() {
            return yq;
        }

        public List<JgBean> getJg() {
            return jg;
        }

        public List<SjBean> getSj() {
            return sj;
        }

        /**
         * One of six identical single-field item types; only the enclosing list tells them apart.
         */
        public static class KgBean {
            private String path;

            public String getPath() {
                return path;
            }
        }

        public static class SdBean {
            private String path;

            public String getPath() {
                return path;
            }
        }

        public static class NmBean {
            private String path;

            public String getPath() {
                return path;
            }
        }

        public static class YqBean {
            private String path;

            public String getPath() {
                return path;
            }
        }

        public static class JgBean {
            private String path;

            public String getPath() {
                return path;
            }
        }

        public static class SjBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
