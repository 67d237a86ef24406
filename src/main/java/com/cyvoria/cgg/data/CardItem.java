/*
 * Turns a TimeRecord's per-slot fields into display items, one CardItem per clock slot of a day.
 * getFromTimeRecords maps each record through getFromTimeRecord, which builds six items. For each
 * item it passes the slot's time, record, abnormal value, label and need flag, the shared
 * timeSheetDate and a slot type constant to the constructor. The constructor stores the values,
 * then resolves the label: a missing label is replaced by a string resource chosen by the slot
 * type, so a Context must be supplied wherever items are built.
 */
package com.cyvoria.cgg.data;

import android.content.Context;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.constant.Constants;

import java.util.ArrayList;

public class CardItem {
    private String label;
    private long tsDate;
    private String ori;
    private String oriRecord;
    private int abnormal;
    private String timeSheetDate;
    private boolean need;

    /**
     * The parameter anormal is stored in the abnormal field. Label resolution runs last, and
     * context is only used when label is null or empty and type equals one of the six slot
     * constants.
     */
    public CardItem(String ori, String oriRecord, int anormal, String label, boolean need, String timeSheetDate, Context context, String type){
        this.ori = ori;
        this.oriRecord = oriRecord;
        this.abnormal = anormal;
        this.timeSheetDate = timeSheetDate;
        this.need = need;
        setLable(context, label, type);
    }

    // Falls back to the localized default label of the record type when no label is given
    private void setLable(Context context, String label, String type){
        // An empty string counts as missing. If type matches none of the six constants, the label
        // is kept exactly as given, null or empty.
        if(label == null || label.isEmpty()){
            if(Constants.WORK_IN.equals(type)){
                label = context.getString(R.string.work_in);
            }else if(Constants.WORK_OUT.equals(type)){
                label = context.getString(R.string.work_out);
            }else if(Constants.LUNCH_OUT.equals(type)){
                label = context.getString(R.string.lunch_out);
            }else if(Constants.LUNCH_IN.equals(type)){
                label = context.getString(R.string.lunch_in);
            }else if(Constants.OT_OUT.equals(type)){
                label = context.getString(R.string.ot_out);
            }else if(Constants.OT_IN.equals(type)){
                label = context.getString(R.string.ot_in);
            }
        }
        this.label = label;
    }

    public String getOri() {
        return ori;
    }

    public void setOri(String ori) {
        this.ori = ori;
    }

    public String getOriRecord() {
        return oriRecord;
    }

    public void setOriRecord(String oriRecord) {
        this.oriRecord = oriRecord;
    }

    public int getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTimeSheetDate() {
        return timeSheetDate;
    }

    public void setTimeSheetDate(String timeSheetDate) {
        this.timeSheetDate = timeSheetDate;
    }

    public boolean isNeed() {
        return need;
    }

    public void setNeed(boolean need) {
        this.need = need;
    }

    public void setTsDate(long tsDate) {
        this.tsDate = tsDate;
    }

    /**
     * Returns null for a null record, otherwise a list of six items in the order WORK_IN,
     * LUNCH_OUT, LUNCH_IN, WORK_OUT, OT_IN, OT_OUT, so index 0 is the WORK_IN item and index 5 the
     * OT_OUT item. Every item gets the same timeSheetDate. Record strings arrive already passed
     * through TimeUtil.getTimeString by TimeRecord's getters, and the record's date, shift
     * instruction and ori record ids are not carried over.
     */
    public static ArrayList<CardItem> getFromTimeRecord(TimeRecord timeRecord, Context context){
        if(timeRecord == null){
            return null;
        }else{
            ArrayList<CardItem> cardItems = new ArrayList<>();
            cardItems.add(new CardItem(timeRecord.getWorkIn(), timeRecord.getWorkInRecord(), timeRecord.getAbnormalWorkIn(),
                    timeRecord.getWorkInLabel(), timeRecord.isWorkInNeed(), timeRecord.getTimeSheetDate(), context, Constants.WORK_IN));
            cardItems.add(new CardItem(timeRecord.getLunchOut(), timeRecord.getLunchOutRecord(), timeRecord.getAbnormalLunchOut(),
                    timeRecord.getLunchOutLabel(), timeRecord.isLunchOutNeed(), timeRecord.getTimeSheetDate(), context, Constants.LUNCH_OUT));
            cardItems.add(new CardItem(timeRecord.getLunchIn(), timeRecord.getLunchInRecord(), timeRecord.getAbnormalLunchIn(),
                    timeRecord.getLunchInLabel(), timeRecord.isLunchInNeed(), timeRecord.getTimeSheetDate(), context, Constants.LUNCH_IN));
            cardItems.add(new CardItem(timeRecord.getWorkOut(), timeRecord.getWorkOutRecord(), timeRecord.getAbnormalWorkOut(),
                    timeRecord.getWorkOutLabel(), timeRecord.isWorkOutNeed(), timeRecord.getTimeSheetDate(), context, Constants.WORK_OUT));
            cardItems.add(new CardItem(timeRecord.getOtIn(), timeRecord.getOtInRecord(), timeRecord.getAbnormalOtIn(),
                    timeRecord.getOtInLabel(), timeRecord.isOtInNeed(), timeRecord.getTimeSheetDate(), context, Constants.OT_IN));
            cardItems.add(new CardItem(timeRecord.getOtOut(), timeRecord.getOtOutRecord(), timeRecord.getAbnormalOtOut(),
                    timeRecord.getOtOutLabel(), timeRecord.isOtOutNeed(), timeRecord.getTimeSheetDate(), context, Constants.OT_OUT));
            return cardItems;
        }
    }

    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must
     * null-check. Otherwise the outer list has one entry per record in input order, and a null
     * element in the input yields a null inner list at the same index.
     */
    public static ArrayList<ArrayList<CardItem>> getFromTimeRecords(ArrayList<TimeRecord> timeRecords, Context context){
        if(timeRecords == null || timeRecords.isEmpty()){
            return null;
        }

        ArrayList<ArrayList<CardItem>> result = new ArrayList<>();

        for(TimeRecord timeRecord : timeRecords){
            result.add(getFromTimeRecord(timeRecord,context));
        }

        return result;
    }

    public long getTsDate() {
        return 0;
    }
}
