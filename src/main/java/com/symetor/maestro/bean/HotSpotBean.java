/*
 * Describes a hotspot as a set of free object ids and a list of actions, with a separate action
 * for when none of them match. isMutilChoose works out whether any action needs more than one
 * object id. It stores the answer in isChecked and isMutilChoose so the list is scanned only once.
 */
package com.symetor.maestro.bean;

import java.util.ArrayList;

public class HotSpotBean {
    private String[] freeobject_id;
    /**
     * Starts as an empty list, but the two-argument constructor or setActionList can replace it
     * with null, which makes isMutilChoose throw.
     */
    private ArrayList<HotSpotActions> actionList = new ArrayList<>();
    private HotSpotActions allUnMatchAction;

    /**
     * Set on the first call to isMutilChoose. After that the cached answer is returned even if the
     * action list or its ids change.
     */
    private boolean isChecked = false;
    boolean isMutilChoose = false;

    public HotSpotBean(){}

    public HotSpotBean(String[] freeObject_ids, ArrayList<HotSpotActions> actions){
        freeobject_id = freeObject_ids;
        actionList = actions;
    }

    public String[] getFreeobject_id() {
        return freeobject_id;
    }

    public void setFreeobject_id(String[] freeobject_id) {
        this.freeobject_id = freeobject_id;
    }

    public ArrayList<HotSpotActions> getActionList() {
        return actionList;
    }

    public void setActionList(ArrayList<HotSpotActions> hotspotActions) {
        this.actionList = hotspotActions;
    }

    public HotSpotActions getAllUnMatchAction() {
        return allUnMatchAction;
    }

    public void setAllUnMatch(HotSpotActions actions) {
        this.allUnMatchAction = actions;
    }

    public boolean isMutilChoose(){

        if (isChecked){
            return isMutilChoose;
        }

        for (HotSpotActions actions : actionList) {
            String[] objs = actions.getObj_id();
            // An action with ids {"a", "b"} makes this true. Ids {"a"} or null do not.
            if (objs != null && objs.length > 1){
                isMutilChoose = true;
                break;
            }
        }
        isChecked = true;

        return isMutilChoose;
    }

    /**
     * Stores one action's fields exactly as given, as strings or string arrays, and applies no
     * rules to them here.
     */
    public static class HotSpotActions {

        private String[] obj_id;

        private String union_req;

        private String reset_self;

        private String reset_other;

        private String[] play_page_id;

        private String[] stop_page_id;


        public HotSpotActions(String[] objID, String union, String reSelf, String reOther, String[] playIDs, String[]stopIDs){
            obj_id = objID;
            union_req = union;
            reset_self = reSelf;
            reset_other = reOther;
            play_page_id = playIDs;
            stop_page_id = stopIDs;
        }

        public String[] getObj_id() {
            return obj_id;
        }

        public void setObj_id(String[] obj_id) {
            this.obj_id = obj_id;
        }

        public String getUnion_req() {
            return union_req;
        }

        public void setUnion_req(String union_req) {
            this.union_req = union_req;
        }

        public String getReset_self() {
            return reset_self;
        }

        public void setReset_self(String reset_self) {
            this.reset_self = reset_self;
        }

        public String getReset_other() {
            return reset_other;
        }

        public void setReset_other(String reset_other) {
            this.reset_other = reset_other;
        }

        public String[] getPlay_page_id() {
            return play_page_id;
        }

        public void setPlay_page_id(String[] play_page_id) {
            this.play_page_id = play_page_id;
        }

        public String[] getStop_page_id() {
            return stop_page_id;
        }

        public void setStop_page_id(String[] stop_page_id) {
            this.stop_page_id = stop_page_id;
        }
    }

}
