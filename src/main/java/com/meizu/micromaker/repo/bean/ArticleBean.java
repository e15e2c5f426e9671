/*
 * Mutable holder that pairs an article's display values with its task and that task's counters,
 * costs and states. Every field has a getter and a setter, and nothing is derived or checked here.
 * Primitive fields fall back to 0 or false when never set, so a missing count or status cannot be
 * told apart from a real zero, while missing strings stay null.
 */
package com.meizu.micromaker.repo.bean;

/** A promotion article of a task, as the task lists send it. */
public class ArticleBean {
    private int articleId;
    private String articleTitle;
    private String articlePic;
    private String content;
    private String author;
    /**
     * Held as a long, unlike the int ids, so user ids above 2147483647 still fit.
     */
    private long authorUID;
    private String authorAvatar;
    private int taskId;
    private String taskName;
    private int taskStatus;
    private int hits;
    /**
     * Costs are doubles, so totals built from them carry floating point rounding: 0.1 plus 0.2
     * gives 0.30000000000000004.
     */
    private double promotionCost;
    private int promotionStatus;
    private double shareCost;
    private int shareStatus;
    private int scheduledTaskNo;
    private int participationNo;
    /**
     * false unless set, so an article whose flag was never filled reads as not joined.
     */
    private boolean joined;
    /**
     * Both times stay strings as received; nothing here parses them, so comparing two of them
     * compares text, not time.
     */
    private String startTime;
    private String createTime;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticlePic() {
        return articlePic;
    }

    public void setArticlePic(String articlePic) {
        this.articlePic = articlePic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getAuthorUID() {
        return authorUID;
    }

    public void setAuthorUID(long authorUID) {
        this.authorUID = authorUID;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public double getPromotionCost() {
        return promotionCost;
    }

    public void setPromotionCost(double promotionCost) {
        this.promotionCost = promotionCost;
    }

    public int getPromotionStatus() {
        return promotionStatus;
    }

    public void setPromotionStatus(int promotionStatus) {
        this.promotionStatus = promotionStatus;
    }

    public double getShareCost() {
        return shareCost;
    }

    public void setShareCost(double shareCost) {
        this.shareCost = shareCost;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public int getScheduledTaskNo() {
        return scheduledTaskNo;
    }

    public void setScheduledTaskNo(int scheduledTaskNo) {
        this.scheduledTaskNo = scheduledTaskNo;
    }

    public int getParticipationNo() {
        return participationNo;
    }

    public void setParticipationNo(int participationNo) {
        this.participationNo = participationNo;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
