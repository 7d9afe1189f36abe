package com.evdazo.emz.modle.obj;

/**
 * 活动信息；流行活动列表显示其中的 Advs (fastjson 对象)
 */
public class AdvsInfo {

    /** 一条活动：标题、图片和链接 */
    public static class Advs {

        private String title;
        private String imgurl;
        private String linkurl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }
    }
}
