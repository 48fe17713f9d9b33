/*
 * Read-only response model with a retcode and two image groups, img1 and img2. Each group is a
 * list of items that hold only a path, and the two item classes have the same shape but are
 * separate types.
 */
package com.example.dinddingapplication.entity;

import java.util.List;

public class CleanImages {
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
     * Either list may be absent from a reply; callers get whatever the getters return.
     */
    public static class DataBean {
        private List<Img1Bean> img1;
        private List<Img2Bean> img2;

        public List<Img1Bean> getImg1() {
            return img1;
        }

        public List<Img2Bean> getImg2() {
            return img2;
        }

        public static class Img1Bean {
            private String path;

            public String getPath() {
                return path;
            }
        }

        public static class Img2Bean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
