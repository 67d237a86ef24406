/*
 * Holds one timesheet day's clock data as six parallel slots, WORK_IN, WORK_OUT, LUNCH_IN,
 * LUNCH_OUT, OT_IN and OT_OUT. Each slot has a time string, label, abnormal int, need flag, record
 * string and ori record id. Callers fill it through setters; CardItem.getFromTimeRecord then reads
 * each slot's fields to build one display item per slot. The six record getters do not return the
 * stored value directly but pass it through TimeUtil.getTimeString. Instances sort by the date
 * field, and a record whose date was never set keeps 0 and sorts after every record with a
 * positive date.
 */
package com.cyvoria.cgg.data;

import com.cyvoria.cgg.util.TimeUtil;

public class TimeRecord implements Comparable<TimeRecord>{
    /**
     * Sort key read by compareTo; it stays 0 until setDate is called.
     */
    private long date;
    /**
     * Shared by all six slots; CardItem copies it into every item built from this record.
     */
    private String timeSheetDate;
    /**
     * Not read by CardItem; only reachable through its own getter.
     */
    private String shiftInstruction;
    /**
     * Per-slot time strings; CardItem passes each one as its item's ori value.
     */
    private String workIn;
    private String workOut;
    private String lunchIn;
    private String lunchOut;
    private String otIn;
    private String otOut;
    /**
     * Per-slot labels passed unchanged to CardItem, which substitutes a default resource string
     * when one is null or empty.
     */
    private String workInLabel;
    private String workOutLabel;
    private String lunchInLabel;
    private String lunchOutLabel;
    private String otInLabel;
    private String otOutLabel;
    /**
     * Per-slot abnormal values, copied as-is into each CardItem; unset slots stay 0.
     */
    private int abnormalWorkIn;
    private int abnormalWorkOut;
    private int abnormalLunchIn;
    private int abnormalLunchOut;
    private int abnormalOtIn;
    private int abnormalOtOut;
    /**
     * Per-slot need flags, false until set, copied into the need field of the matching CardItem.
     */
    private boolean workInNeed;
    private boolean workOutNeed;
    private boolean lunchInNeed;
    private boolean lunchOutNeed;
    private boolean otInNeed;
    private boolean otOutNeed;
    /**
     * Raw per-slot record strings; their getters return them only after TimeUtil.getTimeString, so
     * no method here exposes the stored value itself.
     */
    private String workInRecord;
    private String workOutRecord;
    private String lunchInRecord;
    private String lunchOutRecord;
    private String otInRecord;
    private String otOutRecord;
    /**
     * Per-slot ori record ids, 0 until set; CardItem.getFromTimeRecord does not read them.
     */
    private long oriWorkInRecordId;
    private long oriWorkOutRecordId;
    private long oriLunchInRecordId;
    private long oriLunchOutRecordId;
    private long oriOtInRecordId;
    private long oriOtOutRecordId;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getWorkIn() {
        return workIn;
    }

    public void setWorkIn(String workIn) {
        this.workIn = workIn;
    }

    public String getWorkOut() {
        return workOut;
    }

    public void setWorkOut(String workOut) {
        this.workOut = workOut;
    }

    public String getLunchIn() {
        return lunchIn;
    }

    public void setLunchIn(String lunchIn) {
        this.lunchIn = lunchIn;
    }

    public String getLunchOut() {
        return lunchOut;
    }

    public void setLunchOut(String lunchOut) {
        this.lunchOut = lunchOut;
    }

    public String getOtOut() {
        return otOut;
    }

    public void setOtOut(String otOut) {
        this.otOut = otOut;
    }

    public String getOtIn() {
        return otIn;
    }

    public void setOtIn(String otIn) {
        this.otIn = otIn;
    }

    // Newest record first
    @Override
    public int compareTo(TimeRecord timeRecord) {
        // The arguments are swapped: for this.date 200 and other date 100, Long.compare(100, 200)
        // is negative, so this record sorts before the other. Long.compare avoids the overflow
        // that subtracting two longs can hit, and equal dates return 0, leaving their relative
        // order to the sort.
        return Long.compare(timeRecord.date, this.date);
    }

    public int getAbnormalWorkOut() {
        return abnormalWorkOut;
    }

    public void setAbnormalWorkOut(int abnormalWorkOut) {
        this.abnormalWorkOut = abnormalWorkOut;
    }

    public int getAbnormalWorkIn() {
        return abnormalWorkIn;
    }

    public void setAbnormalWorkIn(int abnormalWorkIn) {
        this.abnormalWorkIn = abnormalWorkIn;
    }

    public int getAbnormalLunchIn() {
        return abnormalLunchIn;
    }

    public void setAbnormalLunchIn(int abnormalLunchIn) {
        this.abnormalLunchIn = abnormalLunchIn;
    }

    public int getAbnormalLunchOut() {
        return abnormalLunchOut;
    }

    public void setAbnormalLunchOut(int abnormalLunchOut) {
        this.abnormalLunchOut = abnormalLunchOut;
    }

    public int getAbnormalOtIn() {
        return abnormalOtIn;
    }

    public void setAbnormalOtIn(int abnormalOtIn) {
        this.abnormalOtIn = abnormalOtIn;
    }

    public int getAbnormalOtOut() {
        return abnormalOtOut;
    }

    public void setAbnormalOtOut(int abnormalOtOut) {
        this.abnormalOtOut = abnormalOtOut;
    }

    public String getWorkInRecord() {
        // The same pattern holds for all six record getters: the setter stores the string as
        // given, and reading it back goes through TimeUtil.getTimeString rather than returning the
        // stored reference.
        return TimeUtil.getTimeString(workInRecord);
    }

    public void setWorkInRecord(String workInRecord) {
        this.workInRecord = workInRecord;
    }

    public String getWorkOutRecord() {
        return TimeUtil.getTimeString(workOutRecord);
    }

    public void setWorkOutRecord(String workOutRecord) {
        this.workOutRecord = workOutRecord;
    }

    public String getLunchInRecord() {
        return TimeUtil.getTimeString(lunchInRecord);
    }

    public void setLunchInRecord(String lunchInRecord) {
        this.lunchInRecord = lunchInRecord;
    }

    public String getLunchOutRecord() {
        return TimeUtil.getTimeString(lunchOutRecord);
    }

    public void setLunchOutRecord(String lunchOutRecord) {
        this.lunchOutRecord = lunchOutRecord;
    }

    public String getOtInRecord() {
        return TimeUtil.getTimeString(otInRecord);
    }

    public void setOtInRecord(String otInRecord) {
        this.otInRecord = otInRecord;
    }

    public String getOtOutRecord() {
        return TimeUtil.getTimeString(otOutRecord);
    }

    public void setOtOutRecord(String otOutRecord) {
        this.otOutRecord = otOutRecord;
    }

    public String getShiftInstruction() {
        return shiftInstruction;
    }

    public void setShiftInstruction(String shiftInstruction) {
        this.shiftInstruction = shiftInstruction;
    }

    public boolean isWorkInNeed() {
        return workInNeed;
    }

    public void setWorkInNeed(boolean workInNeed) {
        this.workInNeed = workInNeed;
    }

    public boolean isLunchOutNeed() {
        return lunchOutNeed;
    }

    public void setLunchOutNeed(boolean lunchOutNeed) {
        this.lunchOutNeed = lunchOutNeed;
    }

    public boolean isLunchInNeed() {
        return lunchInNeed;
    }

    public void setLunchInNeed(boolean lunchInNeed) {
        this.lunchInNeed = lunchInNeed;
    }

    public boolean isWorkOutNeed() {
        return workOutNeed;
    }

    public void setWorkOutNeed(boolean workOutNeed) {
        this.workOutNeed = workOutNeed;
    }

    public boolean isOtInNeed() {
        return otInNeed;
    }

    public void setOtInNeed(boolean otInNeed) {
        this.otInNeed = otInNeed;
    }

    public boolean isOtOutNeed() {
        return otOutNeed;
    }

    public void setOtOutNeed(boolean otOutNeed) {
        this.otOutNeed = otOutNeed;
    }

    public String getWorkInLabel() {
        return workInLabel;
    }

    public void setWorkInLabel(String workInLabel) {
        this.workInLabel = workInLabel;
    }

    public String getWorkOutLabel() {
        return workOutLabel;
    }

    public void setWorkOutLabel(String workOutLabel) {
        this.workOutLabel = workOutLabel;
    }

    public String getLunchInLabel() {
        return lunchInLabel;
    }

    public void setLunchInLabel(String lunchInLabel) {
        this.lunchInLabel = lunchInLabel;
    }

    public String getLunchOutLabel() {
        return lunchOutLabel;
    }

    public void setLunchOutLabel(String lunchOutLabel) {
        this.lunchOutLabel = lunchOutLabel;
    }

    public String getOtInLabel() {
        return otInLabel;
    }

    public void setOtInLabel(String otInLabel) {
        this.otInLabel = otInLabel;
    }

    public String getOtOutLabel() {
        return otOutLabel;
    }

    public void setOtOutLabel(String otOutLabel) {
        this.otOutLabel = otOutLabel;
    }

    public String getTimeSheetDate() {
        return timeSheetDate;
    }

    public void setTimeSheetDate(String timeSheetDate) {
        this.timeSheetDate = timeSheetDate;
    }

    public long getOriWorkInRecordId() {
        return oriWorkInRecordId;
    }

    public void setOriWorkInRecordId(long oriWorkInRecordId) {
        this.oriWorkInRecordId = oriWorkInRecordId;
    }

    public long getOriWorkOutRecordId() {
        return oriWorkOutRecordId;
    }

    public void setOriWorkOutRecordId(long oriWorkOutRecordId) {
        this.oriWorkOutRecordId = oriWorkOutRecordId;
    }

    public long getOriLunchInRecordId() {
        return oriLunchInRecordId;
    }

    public void setOriLunchInRecordId(long oriLunchInRecordId) {
        this.oriLunchInRecordId = oriLunchInRecordId;
    }

    public long getOriLunchOutRecordId() {
        return oriLunchOutRecordId;
    }

    public void setOriLunchOutRecordId(long oriLunchOutRecordId) {
        this.oriLunchOutRecordId = oriLunchOutRecordId;
    }

    public long getOriOtInRecordId() {
        return oriOtInRecordId;
    }

    public void setOriOtInRecordId(long oriOtInRecordId) {
        this.oriOtInRecordId = oriOtInRecordId;
    }

    public long getOriOtOutRecordId() {
        return oriOtOutRecordId;
    }

    public void setOriOtOutRecordId(long oriOtOutRecordId) {
        this.oriOtOutRecordId = oriOtOutRecordId;
    }
}
