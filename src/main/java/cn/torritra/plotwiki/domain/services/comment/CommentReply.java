/*
 * A plain holder for one reply: its id, author name, text and floor, plus a second name, text and
 * floor under the from prefix; each value is set and read on its own, and nothing here checks or
 * links them.
 */
package cn.torritra.plotwiki.domain.services.comment;

/**
 * 跟帖实现类
 */
public class CommentReply {

    private String fromreplyname;
    /**
     * Fields left unset read back as null for the strings and 0 for the id and both floors.
     */
    private long replyid;
    private String replycontent;
    private int replyfloor;
    private int fromreplyfloor;
    private String replyname;
    /**
     * Named in camel case unlike its siblings, so its accessors are getFromReplyContent and
     * setFromReplyContent.
     */
    private String fromReplyContent;

    public String getFromreplyname() {
        return fromreplyname;
    }

    public void setFromreplyname(String fromreplyname) {
        this.fromreplyname = fromreplyname;
    }

    public long getReplyid() {
        return replyid;
    }

    public void setReplyid(long replyid) {
        this.replyid = replyid;
    }

    public String getFromReplyContent() {
        return fromReplyContent;
    }

    public void setFromReplyContent(String fromReplyContent) {
        this.fromReplyContent = fromReplyContent;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public int getReplyfloor() {
        return replyfloor;
    }

    public void setReplyfloor(int replyfloor) {
        this.replyfloor = replyfloor;
    }

    public int getFromreplyfloor() {
        return fromreplyfloor;
    }

    public void setFromreplyfloor(int fromreplyfloor) {
        this.fromreplyfloor = fromreplyfloor;
    }

    public String getReplyname() {
        return replyname;
    }

    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }
}
