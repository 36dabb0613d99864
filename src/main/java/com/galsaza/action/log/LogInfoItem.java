package com.galsaza.action.log;

/**
 * One feedback report: what the user wrote, the app it comes from and the log file that goes with it.
 */
public class LogInfoItem {
    public String feedback_type;
    public String appName;
    public String appNameES;
    public String project;
    public String name;
    public String subject;
    public String email;
    public String desc;
    public String issueType;
    public String filePath;
}
