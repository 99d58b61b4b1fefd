/*
 * Holds the guide home data: a Steward record; lists of ads, activities, questions, tools, icons,
 * bottom-sheet views and mall types; app version and city; off_work_img; in_service_time; an
 * update timestamp; and play-guide data. Each field has a plain getter and setter, and nothing
 * here checks or combines values. The play_guide part can be turned into bottom-sheet groups with
 * PlayGuideDataBean.convert2GroupDataBean.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

public class GuideMainDataBean {
    private Steward steward;
    /**
     * advertise and activity share the FuncInfoBean type, so one item shape serves both lists.
     */
    private List<FuncInfoBean> advertise;
    private List<FuncInfoBean> activity;
    private List<HomePageQuestionBean> question;
    private List<TagBean> tool;
    private List<ProfileToolBean> top_icon;
    private List<BottomSheetDataBean> view;
    private List<MallTypeBean> type;
    private AppVersionBean app;
    /**
     * Reuses CitySelectedBean's nested CityItem type rather than a type of its own.
     */
    private CitySelectedBean.CityItem city;
    private String off_work_img;
    /**
     * An int here, while GuideServiceInfoBean keeps in_service_time as a String, so values moved
     * between the two need converting.
     */
    private int in_service_time;
    /**
     * Unlike the other fields this one is camelCase, so under default naming the source key must
     * be updateTime. As a long, it stays 0 until set.
     */
    private long updateTime;
    private PlayGuideDataBean play_guide;

    public CitySelectedBean.CityItem getCity() {
        return city;
    }

    public void setCity(CitySelectedBean.CityItem city) {
        this.city = city;
    }

    public List<BottomSheetDataBean> getView() {
        return view;
    }

    public void setView(List<BottomSheetDataBean> view) {
        this.view = view;
    }

    public List<MallTypeBean> getType() {
        return type;
    }

    public void setType(List<MallTypeBean> type) {
        this.type = type;
    }

    public AppVersionBean getApp() {
        return app;
    }

    public void setApp(AppVersionBean app) {
        this.app = app;
    }

    public List<HomePageQuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(List<HomePageQuestionBean> question) {
        this.question = question;
    }

    public Steward getSteward() {
        return steward;
    }

    public void setSteward(Steward steward) {
        this.steward = steward;
    }

    /**
     * Pairs a flag and an int status with the GuideInfoBean details; the boolean and int stay
     * false and 0 until set.
     */
    public static class Steward {
        private boolean is_default;
        private int service_status;
        private GuideInfoBean info;

        /**
         * The getter name doubles the prefix because the field itself is named is_default.
         */
        public boolean isIs_default() {
            return is_default;
        }

        public void setIs_default(boolean is_default) {
            this.is_default = is_default;
        }

        public int getService_status() {
            return service_status;
        }

        public void setService_status(int service_status) {
            this.service_status = service_status;
        }

        public GuideInfoBean getInfo() {
            return info;
        }

        public void setInfo(GuideInfoBean info) {
            this.info = info;
        }

        @Override
        public String toString() {
            // Builds a debugging string from all three fields, where info contributes its own
            // toString output.
            return "Steward{" +
                    "is_default=" + is_default +
                    ", service_status=" + service_status +
                    ", info=" + info +
                    '}';
        }
    }

    public List<TagBean> getTool() {
        return tool;
    }

    public void setTool(List<TagBean> tool) {
        this.tool = tool;
    }

    public int getIn_service_time() {
        return in_service_time;
    }

    public void setIn_service_time(int in_service_time) {
        this.in_service_time = in_service_time;
    }

    public String getOff_work_img() {
        return off_work_img;
    }

    public void setOff_work_img(String off_work_img) {
        this.off_work_img = off_work_img;
    }

    public List<FuncInfoBean> getAdvertise() {
        return advertise;
    }

    public void setAdvertise(List<FuncInfoBean> advertise) {
        this.advertise = advertise;
    }

    public List<FuncInfoBean> getActivity() {
        return activity;
    }

    public void setActivity(List<FuncInfoBean> activity) {
        this.activity = activity;
    }

    public List<ProfileToolBean> getTop_icon() {
        return top_icon;
    }

    public void setTop_icon(List<ProfileToolBean> top_icon) {
        this.top_icon = top_icon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public PlayGuideDataBean getPlay_guide() {
        return play_guide;
    }

    public void setPlay_guide(PlayGuideDataBean play_guide) {
        this.play_guide = play_guide;
    }
}
